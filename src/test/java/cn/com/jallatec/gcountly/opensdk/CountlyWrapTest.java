package cn.com.jallatec.gcountly.opensdk;

import static org.junit.Assert.*;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import countly.CountlyServer;
import ly.count.android.sdk.Countly;

@RunWith(RobolectricTestRunner.class)
public class CountlyWrapTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets a fresh activity and
     * wrapper.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ICount count = new CountlyWrap();
    /**
     * This is set by start or by the test itself, and tearDown assumes every test has set it.
     */
    private CountlyServer server;

    /**
     * The server checks checksums only when salt is non-null, and the device id is fixed to
     * device-1, which the device id test depends on.
     */
    private void start(String salt) throws Exception {
        server = new CountlyServer(0, salt);
        count.init(activity, server.url(), "app-key", "device-1");
    }

    /** The first request whose parameter holds the text, passing over those before it. */
    private Map<String, String> await(String parameter, String text) throws Exception {
        // This polls up to 50 times at 200 ms each, so about ten seconds of silence fails the
        // test. Requests that don't match are taken off the queue, so a later await can't see
        // them.
        for (int tries = 0; tries < 50; tries++) {
            Map<String, String> request = server.take(200);
            if (request == null) {
                // An empty poll asks the SDK to send the requests it has stored, and then the loop
                // polls again.
                Countly.sharedInstance().doStoredRequests();
            } else if (request.getOrDefault(parameter, "").contains(text)) {
                return request;
            }
        }
        throw new AssertionError("no " + parameter + " with " + text);
    }

    @After
    public void tearDown() {
        count.halt();
        server.stop();
    }

    @Test
    public void initMakesADeviceIdOfItsOwn() throws Exception {
        server = new CountlyServer(0, null);
        count.init(activity, server.url(), "app-key");
        assertTrue(count.isInitialized());
        count.onStart(activity);
        Map<String, String> request = await("begin_session", "1");
        assertEquals("app-key", request.get("app_key"));
        assertFalse(request.get("device_id").isEmpty());
        count.onStop();
    }

    @Test
    public void sessionsBeginOnStartAndEndOnStop() throws Exception {
        start(null);
        // Logging is on only around onCreate, so the "Activity created" line must come from that
        // call.
        count.setLoggingEnabled(true);
        count.onCreate(activity);
        count.setLoggingEnabled(false);
        assertTrue(ShadowLog.getLogsForTag(Countly.TAG).toString().contains("Activity created"));
        count.onStart(activity);
        assertTrue(await("begin_session", "1").get("metrics").contains("_os"));
        count.onStop();
        await("end_session", "1");
    }

    @Test
    public void eventsAreSentOnceTheQueueHoldsTheSizeToSend() throws Exception {
        start(null);
        // Six events fill a queue of six, so one events request carries all of them, and awaiting
        // "six" finds it.
        count.setEventQueueSizeToSend(6);
        count.recordEvent("one");
        count.recordEvent("two", 2);
        count.recordEvent("three", 3, 1.5);
        count.recordEvent("four", Map.of("level", "4"), 4);
        count.recordEvent("five", Map.of(), 5, 2.5);
        count.recordEvent("six", Map.of(), 6, 3.5, 7.0);
        String events = await("events", "six").get("events");
        // Each field comes from one overload: count 2, sum 1.5, the level segment, sum 2.5, and
        // dur 7 from the last double.
        for (String field : new String[] {"\"one\"", "\"count\":2", "\"sum\":1.5", "{\"level\":\"4\"}", "\"sum\":2.5", "\"dur\":7"}) {
            assertTrue(field, events.contains(field));
        }
    }

    @Test
    public void timedEventsEndOnlyWhenStartedOnce() throws Exception {
        start(null);
        // The two events that end, timed and segmented, fill a queue of two and go out together.
        count.setEventQueueSizeToSend(2);
        assertTrue(count.startEvent("timed"));
        // A second start of a running key gives false, as does ending a key that never started.
        assertFalse(count.startEvent("timed"));
        assertFalse(count.endEvent("never"));
        assertTrue(count.startEvent("segmented"));
        assertTrue(count.endEvent("timed"));
        assertTrue(count.endEvent("segmented", Map.of("a", "b"), 2, 3.0));
        String events = await("events", "segmented").get("events");
        assertTrue(events.contains("\"dur\"") && events.contains("{\"a\":\"b\"}"));
    }

    @Test
    public void viewsAreRecordedByNameAndOnStartWhenTracked() throws Exception {
        start(null);
        // With a size of one, each view is sent as soon as it is recorded.
        count.setEventQueueSizeToSend(1);
        count.recordView("Main");
        assertTrue(await("events", "Main").get("events").contains("[CLY]_view"));
        count.setViewTracking(true);
        assertTrue(count.isViewTrackingEnabled());
        count.onStart(activity);
        // A tracked view is named after the activity's class, here android.app.Activity.
        await("events", Activity.class.getName());
        count.onStop();
    }

    @Test
    public void userDataIsSentAsUserDetails() throws Exception {
        start(null);
        count.setUserData(Map.of("name", "Ann"));
        await("user_details", "Ann");
        // The second map is custom data, and it is sent in the same user_details as the email.
        count.setUserData(Map.of("email", "b@c.d"), Map.of("team", "red"));
        assertTrue(await("user_details", "b@c.d").get("user_details").contains("red"));
        count.setCustomUserData(Map.of("plan", "gold"));
        await("user_details", "gold");
    }

    @Test
    public void locationGoesWithTheSessionBegin() throws Exception {
        start(null);
        count.setLocation(1.5, 2.5);
        count.onStart(activity);
        // The location is sent as latitude and longitude joined by a comma.
        assertEquals("1.5,2.5", await("begin_session", "1").get("location"));
        count.onStop();
    }

    @Test
    public void handledExceptionsAreSentWithLogAndSegments() throws Exception {
        start(null);
        count.setCustomCrashSegments(Map.of("screen", "cart"));
        count.addCrashLog("tapped pay");
        count.logException(new Exception("handled"));
        JSONObject crash = new JSONObject(await("crash", "handled").get("crash"));
        assertTrue(crash.getBoolean("_nonfatal"));
        assertTrue(crash.getString("_logs").contains("tapped pay"));
        assertEquals("cart", crash.getJSONObject("_custom").getString("screen"));
    }

    @Test
    public void uncaughtExceptionsAreSentOnceCrashReportingIsEnabled() throws Exception {
        // The handler that enableCrashReporting installs is swapped back at once, before the
        // await, so it can't outlive this test even when the await fails.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        start(null);
        count.enableCrashReporting();
        // Calling the handler directly reports the crash without a thread actually dying.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("unhandled"));
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertFalse(new JSONObject(await("crash", "unhandled").get("crash")).getBoolean("_nonfatal"));
    }

    @Test
    public void loggingWritesCountlyLinesOnlyWhileEnabled() throws Exception {
        start(null);
        count.setLoggingEnabled(true);
        assertTrue(count.isLoggingEnabled());
        count.recordEvent("logged");
        assertTrue(ShadowLog.getLogsForTag(Countly.TAG).toString().contains("[logged]"));
        count.setLoggingEnabled(false);
        count.recordEvent("quiet");
        assertFalse(ShadowLog.getLogsForTag(Countly.TAG).toString().contains("[quiet]"));
    }

    @Test
    public void tamperProtectedRequestsAreKeptByAServerWithTheSalt() throws Exception {
        start("salt");
        // Both sides use the same salt. On a mismatch the server answers 400 and keeps nothing, so
        // the await would time out.
        count.enableParameterTamperingProtection("salt");
        count.onStart(activity);
        await("begin_session", "1");
        count.onStop();
    }

    @Test
    public void changingTheDeviceIdSendsTheOneGivenToInitAsOld() throws Exception {
        start(null);
        count.changeDeviceId("device-2");
        // device-1 is the id that start passed to init.
        assertEquals("device-2", await("old_device_id", "device-1").get("device_id"));
    }

    @Test
    public void haltDropsWhatWasNotSent() throws Exception {
        start(null);
        // One event stays below the default queue size, so it is still unsent when halt runs.
        count.recordEvent("lost");
        count.halt();
        assertFalse(count.isInitialized());
        count.init(activity, server.url(), "app-key", "device-1");
        count.setEventQueueSizeToSend(1);
        count.recordEvent("kept");
        // The new queue size of one sends "kept" on its own, and "lost" must not be in it.
        assertFalse(await("events", "kept").get("events").contains("lost"));
    }
}
