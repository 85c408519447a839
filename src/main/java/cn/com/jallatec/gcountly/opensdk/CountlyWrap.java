/*
 * Adapts the ICount and IRecordEvent calls to the Countly Android SDK. Every method forwards
 * straight to Countly: its static onCreate, its shared instance, or its static userData object.
 * The class keeps no fields, so any number of instances all drive the same SDK state. The only
 * values it changes on the way through are the two location coordinates, which are joined into one
 * string.
 */
package cn.com.jallatec.gcountly.opensdk;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

import ly.count.android.sdk.Countly;

public class CountlyWrap implements ICount {

    @Override
       public void recordEvent(String key) {
          Countly.sharedInstance().recordEvent(key);
      }

  @Override
  public void onCreate(Activity activity) {
      // Unlike the other lifecycle calls, this goes through the static Countly.onCreate rather
      // than the shared instance.
      Countly.onCreate(activity);
  }

  @Override
  public void onStart(Activity  activity){
      Countly.sharedInstance().onStart(activity);
  }

    @Override
    public void recordEvent(String key,int count) {
        Countly.sharedInstance().recordEvent(key,count);
    }


    @Override
    public void onStop() {
        Countly.sharedInstance().onStop();
    }

    @Override
    public void setViewTracking(boolean enable) {
        Countly.sharedInstance().setViewTracking(enable);
    }

    @Override
    public void init(Context context, String serverURL, String appKey) {
        // The SDK chooses the device id itself here; the four-argument overload below passes the
        // caller's deviceID instead.
        Countly.sharedInstance().init(context,serverURL,appKey);
    }

    @Override
    public void recordEvent(String key, int count, double sum) {
        Countly.sharedInstance().recordEvent(key,count,sum);
    }

    @Override
    public boolean isViewTrackingEnabled() {
        return Countly.sharedInstance().isViewTrackingEnabled();
    }

    @Override
    public void init(Context context, String serverURL, String appKey, String deviceID) {
        Countly.sharedInstance().init(context,serverURL,appKey,deviceID);
    }

    @Override
    public void recordView(String viewName) {
        Countly.sharedInstance().recordView(viewName);
    }

    @Override
    public void recordEvent(String key, Map<String, String> segmentation, int count) {
        Countly.sharedInstance().recordEvent(key,segmentation,count);
    }

    @Override
    public void setUserData(Map<String, String> userData) {
        Countly.userData.setUserData(userData);
        // Each of the three user-data methods pairs its setter with save(). ICount exposes no save
        // method, so callers have no other way to commit what they set.
        Countly.userData.save();
    }

    @Override
    public void setUserData(Map<String, String> predefinedData, Map<String, String> customData) {
        Countly.userData.setUserData(predefinedData,customData);
        Countly.userData.save();
    }

    @Override
    public boolean isInitialized() {
        return Countly.sharedInstance().isInitialized();
    }

    @Override
    public void recordEvent(String key, Map<String, String> segmentation, int count, double sum) {
        Countly.sharedInstance().recordEvent(key,segmentation,count,sum);
    }

    @Override
    public void setCustomUserData(Map<String, String> customUserData) {
        Countly.userData.setCustomUserData(customUserData);
        Countly.userData.save();
    }

    @Override
    public void setLocation(double latitude, double longitude) {
        // Only the third argument is filled, with the coordinates joined by a comma; the other
        // three are passed as null. For example, 31.2 and 121.5 become "31.2,121.5". Double
        // concatenation follows Double.toString, so a latitude of 0.0001 is written as "1.0E-4".
        Countly.sharedInstance().setLocation(null,null,latitude+","+longitude,null);
    }

    @Override
    public void recordEvent(String key, Map<String, String> segmentation, int count, double sum, double dur) {
        Countly.sharedInstance().recordEvent(key,segmentation,count,sum,dur);
    }

    @Override
    public void setCustomCrashSegments(Map<String, String> segments) {
        Countly.sharedInstance().setCustomCrashSegments(segments);
    }

    @Override
    public void addCrashLog(String record) {
        // The interface calls this a crash log, but the text goes to the SDK as a crash
        // breadcrumb.
        Countly.sharedInstance().addCrashBreadcrumb(record);
    }

    @Override
    public void logException(Exception exception) {
        // Passes the exception to the SDK as a handled exception.
        Countly.sharedInstance().recordHandledException(exception);
    }

    @Override
    public void enableCrashReporting() {
        Countly.sharedInstance().enableCrashReporting();
    }

    @Override
    public boolean startEvent(String key) {
        // Returns the SDK's boolean unchanged; endEvent closes a timed event started here under
        // the same key.
        return Countly.sharedInstance().startEvent(key);
    }

    @Override
    public boolean endEvent(String key) {
        return Countly.sharedInstance().endEvent(key);
    }

    @Override
    public boolean endEvent(String key, Map<String, String> segmentation, int count, double sum) {
        // Ends the timed event and attaches segmentation, count and sum, returning the SDK's
        // boolean as is.
        return Countly.sharedInstance().endEvent(key,segmentation,count,sum);
    }

    @Override
    public void setDisableUpdateSessionRequests(boolean disableUpdateSessionRequests) {
        Countly.sharedInstance().setDisableUpdateSessionRequests(disableUpdateSessionRequests);
    }

    @Override
    public void setLoggingEnabled(boolean enableLogging) {
        Countly.sharedInstance().setLoggingEnabled(enableLogging);
    }

    @Override
    public boolean isLoggingEnabled() {
        return Countly.sharedInstance().isLoggingEnabled();
    }

    @Override
    public void enableParameterTamperingProtection(String salt) {
        Countly.sharedInstance().enableParameterTamperingProtection(salt);
    }

    @Override
    public void setEventQueueSizeToSend(int size) {
        Countly.sharedInstance().setEventQueueSizeToSend(size);
    }

    @Override
    public void halt() {
        Countly.sharedInstance().halt();
    }

    @Override
    public void changeDeviceId(String deviceID) {
        // Hands the new id to the shared instance, which all instances of this class use.
        Countly.sharedInstance().changeDeviceId(deviceID);
    }
}
