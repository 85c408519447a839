package cn.com.jallatec.gcountly.opensdk;

import java.util.Map;

public interface IRecordEvent {
    /**
     * Records event with one key only
     *
     * @param key name of the custom event
     */
    void recordEvent(final String key);

    /**
     * Records event with key and count
     *
     * @param key   name of the custom event
     * @param count count to associate with the event
     */
    void recordEvent(final String key, final int count);

    /**
     * Records event with key, count and sum
     *
     * @param key   name of the custom event
     * @param count count to associate with the event
     * @param sum   sum to associate with the event
     */
    void recordEvent(final String key, final int count, final double sum);

    /**
     * Each longer overload adds one field in turn: segmentation, then sum, then duration.
     */
    void recordEvent(final String key, final Map<String, String> segmentation, final int count);

    void recordEvent(final String key, final Map<String, String> segmentation, final int count, final double sum);

    void recordEvent(final String key, final Map<String, String> segmentation, final int count, final double sum, final double dur);
}
