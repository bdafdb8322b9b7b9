/*
 * Implements the core client's OS-manager hooks on Android, reaching the running app through the
 * AgentryAndroidClient singleton for its context, resources, keystore, front activity and
 * settings. getPlatformInformation reads the screen configuration, display metrics and Build
 * fields into a PlatformInformation of string pairs. The device ID and localized strings share one
 * private SharedPreferences file, while keystore calls go straight to the app's key store. Other
 * methods build GPS and TCP socket objects, resolve storage base paths, describe the time zone,
 * pick an HTTP proxy and keep the screen awake for short spans.
 */
package com.pelrolio.agentry.client.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.DisplayMetrics;
import android.view.Display;

import com.pelrolio.agentry.client.android.net.AndroidTCPSocket;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.helpers.Values;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.AndroidGPSDevice;
import com.pelrolio.agentry.core.ClientOSManagerInterop;
import com.pelrolio.agentry.core.ExternalDataBasePath;
import com.pelrolio.agentry.core.GPSDeviceInterface;
import com.pelrolio.agentry.core.JavaClientTCPSocketInterface;
import com.pelrolio.agentry.core.JavaClientTCPSocketInterop;
import com.pelrolio.agentry.core.LocalizedStringTypes;
import com.pelrolio.agentry.core.PlatformInformation;
import com.pelrolio.agentry.core.mvc.LayoutSize;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Proxy.Type;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

@SuppressWarnings("deprecation")
public class AndroidOSManager extends ClientOSManagerInterop {
  public static final String TAG = "AndroidOSManager";
  final static AGLogger LOGGER = AgentryAndroidClient.LOGGER;
  /**
   * Preference key under which the device ID is kept in the AGENTRY_PREFS file, the same file that
   * holds the localized strings.
   */
  private static final String Device_ID_Prefs = "AgentryDeviceID";
  /**
   * Created lazily by the first resetSystemIdleTimer call and reused by every later call.
   */
  private WakeLock _wakeLock = null;
  private static final String SHARED_PREF_ENCRYPTION_KEY = "SharedPreferencesEncryptionKey";

  public AndroidOSManager() {
    super();
  }

  @Override
  public String getDatabaseExportDirectory() {
    // Stays empty when external storage is not mounted, so callers get "" instead of a path in
    // that case.
    String path = "";
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      File dir = AgentryAndroidClient.getInstance().getBaseContext()
          .getExternalFilesDir(null);
      // Concatenating the File with a separator yields, for a files dir of /x/files, the path
      // /x/files/Agentry.db.
      path = dir + File.separator + "Agentry.db";
    }
    return path;
  }

  @Override
  protected PlatformInformation getPlatformInformation() {
    PlatformInformation platformInfo = new PlatformInformation();
    int screenSize;

    Configuration config = AgentryAndroidClient.getInstance().getResources().getConfiguration();
    // screenLayout packs several fields into one int, so the size bits are masked out first; any
    // value other than the four named sizes, including undefined, is reported as "Ginormous".
    screenSize = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    switch (screenSize) {
      case Configuration.SCREENLAYOUT_SIZE_XLARGE:
        platformInfo.setPlatformName("Android_XLarge");
        platformInfo.addOtherInformation("ScreenSize", "xlarge");
        break;
      case Configuration.SCREENLAYOUT_SIZE_LARGE:
        platformInfo.setPlatformName("Android_Large");
        platformInfo.addOtherInformation("ScreenSize", "large");
        break;
      case Configuration.SCREENLAYOUT_SIZE_NORMAL:
        platformInfo.setPlatformName("Android_Normal");
        platformInfo.addOtherInformation("ScreenSize", "normal");
        break;
      case Configuration.SCREENLAYOUT_SIZE_SMALL:
        platformInfo.setPlatformName("Android_Small");
        platformInfo.addOtherInformation("ScreenSize", "small");
        break;
      default:
        platformInfo.setPlatformName("Android_Ginormous");
        platformInfo.addOtherInformation("ScreenSize", "ginormous");
        break;
    }

    // Only an explicit LONG_YES reports true; undefined and no both report false.
    switch (config.screenLayout & Configuration.SCREENLAYOUT_LONG_MASK) {
      case Configuration.SCREENLAYOUT_LONG_YES:
        platformInfo.addOtherInformation("ScreenIsLong", "true");
        break;
      default:
        // Configuration.SCREENLAYOUT_LONG_UNDEFINED
        // Configuration.SCREENLAYOUT_LONG_NO
        platformInfo.addOtherInformation("ScreenIsLong", "false");
        break;
    }

    DisplayMetrics metrics = new DisplayMetrics();
    // Pixel metrics come from the front activity's window, so this method needs an activity in
    // front when it is called.
    Activity foregroundActivity = AgentryAndroidClient.getInstance().getFrontActivity();
    Display display = foregroundActivity.getWindowManager().getDefaultDisplay();
    display.getMetrics(metrics);

    // Starts as the pixel size and is replaced by the dp size below if both dp fields can be read,
    // so setScreenSize receives dp when available and pixels otherwise.
    LayoutSize screenLayoutSize = new LayoutSize(metrics.widthPixels, metrics.heightPixels);
    platformInfo.addOtherInformation("ScreenWidthPixels", Integer.toString(screenLayoutSize.getWidth()));
    platformInfo.addOtherInformation("ScreenHeightPixels", Integer.toString(screenLayoutSize.getHeight()));
    platformInfo.addOtherInformation("ScreenDensity", Integer.toString(metrics.densityDpi));

    try {
      // The dp fields are read through reflection, so a Configuration without them raises
      // NoSuchFieldException, which is caught below and leaves the pixel size in place.
      int screenWidth = Configuration.class.getField("screenWidthDp").getInt(config);
      int screenHeight = Configuration.class.getField("screenHeightDp").getInt(config);
      platformInfo.addOtherInformation("ScreenWidthDP", Integer.toString(screenWidth));
      platformInfo.addOtherInformation("ScreenHeightDP", Integer.toString(screenHeight));
      screenLayoutSize = new LayoutSize(screenWidth, screenHeight);
    } catch (final NoSuchFieldException e) {
      LOGGER.e(TAG, "Either the width or height field cannot be found", e);
    } catch (final IllegalAccessException e) {
      LOGGER.e(TAG, "This field is not accessible", e);
    } catch (final IllegalArgumentException e) {
      LOGGER.e(TAG, "The object is not compatible with the declaring class", e);
    }
    platformInfo.setScreenSize(screenLayoutSize);

    platformInfo.addOtherInformation("FontScale", Float.toString(config.fontScale));

    // Only desk, normal and car get their own labels; every other UI mode type, such as television
    // or watch, is reported as "unknown".
    switch (config.uiMode & Configuration.UI_MODE_TYPE_MASK) {
      case Configuration.UI_MODE_TYPE_DESK:
        platformInfo.addOtherInformation("UIType", "desk");
        break;
      case Configuration.UI_MODE_TYPE_NORMAL:
        platformInfo.addOtherInformation("UIType", "normal");
        break;
      case Configuration.UI_MODE_TYPE_CAR:
        platformInfo.addOtherInformation("UIType", "car");
        break;
      default:
        platformInfo.addOtherInformation("UIType", "unknown");
        break;
    }

    // Night mode is true only for an explicit NIGHT_YES; no and undefined both map to false.
    switch (config.uiMode & Configuration.UI_MODE_NIGHT_MASK) {
      case Configuration.UI_MODE_NIGHT_YES:
        platformInfo.addOtherInformation("UINightMode", "true");
        break;
      default:
        // Configuration.UI_MODE_NIGHT_NO
        // Configuration.UI_MODE_NIGHT_UNDEFINED
        platformInfo.addOtherInformation("UINightMode", "false");
        break;
    }

    platformInfo.addOtherInformation("Manufacturer", Build.MANUFACTURER);
    platformInfo.addOtherInformation("Brand", Build.BRAND);
    platformInfo.addOtherInformation("Model", Build.MODEL);
    platformInfo.addOtherInformation("Board", Build.BOARD);
    platformInfo.addOtherInformation("Bootloader", Build.BOOTLOADER);
    platformInfo.addOtherInformation("CPU_ABI", Build.CPU_ABI);
    platformInfo.addOtherInformation("CPU_ABI2", Build.CPU_ABI2);

    platformInfo.addOtherInformation("Device", Build.DEVICE);
    platformInfo.addOtherInformation("Build ID Display", Build.DISPLAY);
    platformInfo.addOtherInformation("Build Fingerprint", Build.FINGERPRINT);
    platformInfo.addOtherInformation("Hardware", Build.HARDWARE);

    platformInfo.addOtherInformation("Build Host", Build.HOST);
    platformInfo.addOtherInformation("Build ID", Build.ID);
    platformInfo.addOtherInformation("Product", Build.PRODUCT);

    try {
      // getRadioVersion is looked up by reflection and invoked with a null target because it is
      // static; any failure, including a missing method, falls back to the Build.RADIO field.
      Method radioGetter = Build.class.getMethod("getRadioVersion");
      String radio = (String) radioGetter.invoke(null);
      platformInfo.addOtherInformation("Radio", radio);
    } catch (Exception ex) {
      LOGGER.e(TAG, "An error occurred while trying to call \"getRadioVersion\"", ex);
      platformInfo.addOtherInformation("Radio", android.os.Build.RADIO);
    }

    platformInfo.addOtherInformation("Build Tags", Build.TAGS);
    platformInfo.addOtherInformation("Build Type", Build.TYPE);

    // The "SDK" entry holds the user-visible release string, not the numeric API level.
    platformInfo.addOtherInformation("SDK", Build.VERSION.RELEASE);
    platformInfo.addOtherInformation("SDK Codename", Build.VERSION.CODENAME);

    return platformInfo;
  }

  @Override
  public GPSDeviceInterface createGPSDevice() {
    return new AndroidGPSDevice();
  }

  @Override
  public JavaClientTCPSocketInterface createJavaClientTCPSocket(JavaClientTCPSocketInterop javaNativeInterface) {
    return new AndroidTCPSocket(javaNativeInterface);
  }

  @Override
  public boolean storeValueToKeystore(final String key, final byte[] value) {
    // Keystore reads, writes, deletes and resets all go to the app's single key store, so its
    // return values pass through unchanged.
    return AgentryAndroidClient.getInstance().getKeyStore().storeValueToKeyStore(key, value);
  }

  @Override
  public byte[] retrieveValueFromKeystore(final String key) {
    return AgentryAndroidClient.getInstance().getKeyStore().retrieveValueFromKeyStore(key);
  }

  @Override
  protected boolean deleteValueFromKeystore(final String key) {
    return AgentryAndroidClient.getInstance().getKeyStore().deleteValueFromKeyStore(key);
  }

  @Override
  public void resetKeystore() {
    AgentryAndroidClient.getInstance().getKeyStore().resetKeyStore();
  }

  @Override
  public String brandedAuthenticationType() {
    // A restriction set on the client wins; the configured authentication type from Values is used
    // only when the restriction is null.
    String type = AgentryAndroidClient.getInstance().getAuthenticationTypeRestriction();

    if (type != null) {
      return type;
    }

    return Values.getInstance(AgentryAndroidClient.getInstance().getApplicationContext()).getAuthenticationType();
  }

  @Override
  public boolean storeAccessiblePassword(String key, String password) {
    // Not supported on this platform.
    return false;
  }

  @Override
  public UserInfo getAccessiblePassword() {
    // Not supported on this platform; returns placeholder values.
	return new UserInfo("test", "pass", new GregorianCalendar());
  }

  @Override
  public void deleteAccessiblePassword() {
    // Not supported on this platform.
  }

  /**
   * Each call holds a screen-dim wake lock for 15000 ms, about 15 seconds, so repeated calls keep
   * the screen from sleeping while activity continues.
   */
  public final void resetSystemIdleTimer() {
    if (this._wakeLock == null) {
      final PowerManager mgr = (PowerManager) AgentryAndroidClient.getInstance().getSystemService(
          Context.POWER_SERVICE);
      
      this._wakeLock = mgr.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
    }

    // The timed acquire lets the platform release the lock once the timeout passes, so no matching
    // release call is needed.
    this._wakeLock.acquire(15000);
  }
  
  @Override
  protected String getBasePathForExternalData(ExternalDataBasePath path) {
    // Each external-storage case resolves to an app-specific directory from the base context
    // rather than a shared public folder.
    Context context = AgentryAndroidClient.getInstance().getBaseContext();
    switch(path) {
      case Path_Absolute:
        // Path_Absolute gets an empty base, so nothing is put in front of the path it is used
        // with.
        return  "";
      case Path_ApplicationDir:
        return context.getFilesDir().getAbsolutePath();
      case Path_DCIM:
        return context.getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath();
      case Path_Downloads:
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
      case Path_ExternalStorage:
        return context.getExternalFilesDir(null).getAbsolutePath();
    }
    
    //default back to application directory
    return context.getFilesDir().getAbsolutePath();
  }
  
  @Override
  protected ExternalDataBasePath getDefaultExternalDataBasePath() {
    return ExternalDataBasePath.Path_ApplicationDir;
  }

  @Override
  protected TimeZoneInfo getTimeZone() {
    // The long display name follows whether daylight saving is in effect right now, so one zone
    // can report two different names across the year.
    TimeZone tz = TimeZone.getDefault();
    boolean isDaylightSaving = tz.inDaylightTime(new Date());
    String displayName = tz.getDisplayName(isDaylightSaving, TimeZone.LONG);
    
    // The name and zone ID are joined with a pipe, for example "Central European Summer
    // Time|Europe/Berlin" during summer in Berlin.
    String tzStr = displayName + "|" + Calendar.getInstance().getTimeZone().getID();
    return new TimeZoneInfo(tzStr, isDaylightSaving);
  }

  @Override
  public boolean openURL(String url) {
    return AgentryAndroidClient.getInstance().openURL(url);
  }

  @Override
  public String getDeviceID() {
    SharedPreferences prefs = 
        AgentryAndroidClient.getInstance().getBaseContext().getSharedPreferences(AgentryAndroidClient.AGENTRY_PREFS, Context.MODE_PRIVATE);

    // Returns null until setDeviceID has stored a value.
    return prefs.getString(Device_ID_Prefs, null);
  }

  @Override
  public void setDeviceID(String deviceID) {
    SharedPreferences prefs = 
        AgentryAndroidClient.getInstance().getBaseContext().getSharedPreferences(AgentryAndroidClient.AGENTRY_PREFS, Context.MODE_PRIVATE);

    SharedPreferences.Editor editor = prefs.edit();
    editor.putString(Device_ID_Prefs, deviceID);
    // commit writes to disk synchronously, so the ID is saved before this method returns.
    editor.commit();
  }
  
  @Override
  public void saveLocalizedString(LocalizedStringTypes type, String value) {
    SharedPreferences prefs = 
        AgentryAndroidClient.getInstance().getBaseContext().getSharedPreferences(AgentryAndroidClient.AGENTRY_PREFS, Context.MODE_PRIVATE);

    SharedPreferences.Editor editor = prefs.edit();
    // The enum constant's name is the preference key, giving each string type one slot in the
    // shared preferences file.
    editor.putString(type.name(), value);
    editor.commit();
  }
  
  @Override
  public String getLocalizedString(LocalizedStringTypes type) {
    SharedPreferences prefs = 
        AgentryAndroidClient.getInstance().getBaseContext().getSharedPreferences(AgentryAndroidClient.AGENTRY_PREFS, Context.MODE_PRIVATE);

    // Returns null for a type that has never been saved.
    return prefs.getString(type.name(), null);
  }

  @Override
  public boolean isRunningInUIThread() {
    return AgentryAndroidClient.getInstance().isRunningInUIThread();
  }

  @Override
  public InetSocketAddress selectProxyForURL(String url) {
    try {
      // Uses the process-wide default ProxySelector; a malformed URL throws URISyntaxException,
      // which is logged as a warning and yields null.
      List<Proxy> proxyList = ProxySelector.getDefault().select(new URI(url));

      if ((proxyList != null) && !proxyList.isEmpty()) {
        // Only the first proxy in the list is considered, and any type other than HTTP, such as
        // DIRECT or SOCKS, returns null, so null means no HTTP proxy applies.
        Proxy proxy = proxyList.get(0);
        if (proxy.type() != Type.HTTP) {
          return null;
        }
        
        // The address of an HTTP proxy is cast to InetSocketAddress, giving the caller the proxy
        // host and port.
        return (InetSocketAddress)proxy.address();
      }
    }
    catch (URISyntaxException e) {
      LOGGER.w(TAG, "Error looking up proxy", e);
    }

    return null;
  }
}
