package cn.com.jallatec.gcountly.opensdk;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * Analytics facade: SDK setup, activity lifecycle, views, user data, location, crashes, timed
 * events and sending settings, added to the plain event calls of IRecordEvent.
 */
public  interface ICount extends IRecordEvent {
    void init(Context context, String serverURL, String appKey);

    /**
     * Same as the three-argument form, but with a device ID chosen by the caller.
     */
    void init(Context context, String serverURL, String appKey, String deviceID);

    boolean isInitialized();

    void onCreate(Activity mainActivity);

    void onStart(Activity activity);

    void onStop();

    /**
     * Enables or disables tracking view events automatically.
     *
     * @param enable boolean to enable / disable automatic view tracking
     */
    void setViewTracking(boolean enable);

    /**
     * Getter for the view tracking automatic capturing.
     *
     * @return boolean returns if the view tracking is enabled or not
     */
    boolean isViewTrackingEnabled();

    void recordView(String viewName);

    void setUserData(Map<String, String> data);

    void setUserData(Map<String, String> data, Map<String, String> customdata);

    void setCustomUserData(Map<String, String> customdata);

    /**
     * CountlyWrap joins the two values into one "latitude,longitude" string.
     */
    void setLocation(double latitude, double longitude);

    void setCustomCrashSegments(Map<String, String> segments);

    void addCrashLog(String record);

    void logException(Exception exception);

    void enableCrashReporting();

    /**
     * startEvent and endEvent with the same key bracket one timed event; the result tells whether
     * the call took effect.
     */
    boolean startEvent(String key);

    boolean endEvent(String key);

    boolean endEvent(String key, Map<String, String> segmentation, int count, double sum);

    void setDisableUpdateSessionRequests(boolean disableUpdateSessionRequests);

    boolean isLoggingEnabled();

    void setLoggingEnabled(boolean enableLogging);

    void enableParameterTamperingProtection(String salt);

    void setEventQueueSizeToSend(int size);

    void halt();

    void changeDeviceId(String deviceID);
}
