package cn.com.jallatec.gcountly.opensdk;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import countly.CountlyServer;

/** The library's example, against the stand-in Countly server, which prints what it receives. */
@RunWith(RobolectricTestRunner.class)
public class CountlyWrapExample {
    @Test
    public void run() throws Exception {
        CountlyServer server = new CountlyServer(0, null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ICount count = new CountlyWrap();
        count.init(activity, server.url(), "example-app-key");
        count.onStart(activity);
        count.recordEvent("purchase", 1, 9.99);
        count.recordEvent("level_up", Map.of("level", "2"), 1);
        count.recordView("Shop");
        count.onStop();
        // This drains requests until none arrives for three seconds, so the SDK has sent what it
        // queued before halt and stop tear both sides down.
        while (server.take(3000) != null) {
        }
        count.halt();
        server.stop();
    }
}
