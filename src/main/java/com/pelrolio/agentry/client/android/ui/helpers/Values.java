/*
 * Reads the AgentryClient.properties asset once and keeps the result in a lazily created
 * singleton. The values it holds are the server name, an alternate input channel class name, the
 * authentication extension class and type, a security-update bypass flag and a screen orientation
 * lock. The first getInstance call creates the instance and calls load, which parses one
 * "key=value" pair per line into fields. Every later call returns that same instance and does not
 * read its context. The orientation key that applies is picked by whether AgentryAndroidClient
 * reports the device as a tablet.
 */
package com.pelrolio.agentry.client.android.ui.helpers;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * Loads and provides access to application values -- most notably the correct
 * server name.
 */
public class Values
{
    /** Tag used for logging. */
    public static final String TAG = "AgentryAndroidClient";

    /** The logger for this class. */
    private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

    /**
     * Keys are compared with equals after trimming, so they are case-sensitive; a key spelled with
     * a different case is logged as unknown.
     */
    private static final String SERVER_NAME = "server_name";

    private static final String ALT_INPUT_CHANNEL_CLASS_NAME = "alt_input_channel_class_name";

    private static final String GOOGLE_PLAY_SECURITY_UPDATE_BYPASS = "google_play_security_update_bypass";

    /**
     * The value to use in most instances of this app. The name of the Agentry
     * server that this app talks to.
     */
    String _serverName;

    private static final String AUTH_EXT_CLASS_NAME = "auth_ext_class_name";

    /**
     * Only the key for the current device class takes effect; on a tablet the phone key falls
     * through to the unknown-key branch, and the reverse holds on a phone.
     */
    private static final String KEY_TABLET_SCREEN_ORIENTATION = "screen_orientation_tablet";
    private static final String KEY_PHONE_SCREEN_ORIENTATION = "screen_orientation_phone";

    private static final String AUTHENTICATION_TYPE = "authentication_type";

    static final String VALUES_FILE = "AgentryClient.properties";

    /**
     * Maps orientation names from the values file to ActivityInfo constants.
     */
    private static enum Orientation
    {
        LANDSCAPE(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE), //
        /**
         * On API levels below 9 both reverse orientations use the portrait constant.
         */
        REVERSE_LANDSCAPE(
            android.os.Build.VERSION.SDK_INT < 9
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE), //
        PORTRAIT(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT), //
        REVERSE_PORTRAIT(
            android.os.Build.VERSION.SDK_INT < 9
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT), //
        /**
         * INVALID and NOT_SET share -1, so getScreenOrientation cannot tell them apart;
         * isScreenOrientationLocked treats both as unlocked.
         */
        INVALID(-1), //
        NOT_SET(-1); //

        private int _androidValue;

        Orientation(int androidValue)
        {
            _androidValue = androidValue;
        }

        int getAndroidValue()
        {
            return _androidValue;
        }
    }

    /**
     * Stays NOT_SET unless a matching orientation key is read; if that key appears more than once,
     * the last line wins.
     */
    private Orientation _screenOrientation = Orientation.NOT_SET;
    String _alternateInputChannelClassName;
    /**
     * Boolean.valueOf is true only for "true" in any case, so a value such as "yes" gives false.
     */
    boolean _googlePlaySecurityUpdateBypass = false;

    private String _authenticationExtensionClassName;
    private String _authenticationType;

    private static Values _instance;

    private Values()
    {
    }

    /**
     * Loads the values if it is not loaded yet and returns the one and only
     * instance.
     *
     * @param context
     *            Context to load the values if they were not loaded already.
     * @return the values instance.
     */
    public static Values getInstance(Context context)
    {
        if (_instance == null)
        {
            // The instance is stored before load runs, so if loading fails the defaults remain and
            // later calls do not load again.
            _instance = new Values();
            _instance.load(context);
        }

        return _instance;
    }

    /**
     * Reads the key-value pairs from the values file
     * (AgentryClient.properties) in the APK's assets.
     */
    void load(Context context)
    {
        // The device class is read once, before parsing, and decides which orientation key
        // applies.
        boolean isTablet = AgentryAndroidClient.getInstance().isDeviceTablet();
        try
        {
            AssetManager manager = context.getAssets();
            // If the asset is missing, open throws an IOException that the catch below logs, and
            // every value keeps its default.
            InputStream istr = manager.open(VALUES_FILE);
            BufferedReader reader = new BufferedReader(new InputStreamReader(istr));

            String line;
            while ((line = reader.readLine()) != null)
            {
                line = line.trim();

                // Skip blank lines and lines starting with the comment character
                if (line.length() == 0 || line.charAt(0) == '#')
                {
                    continue;
                }

                // The line is split at the first '=', so a value may itself contain '=';
                // "server_name=a=b" gives the value "a=b". index > 0 rejects lines with no '=' or
                // with an empty key.
                int index = line.indexOf('=');
                if (index > 0)
                {
                    String key = line.substring(0, index);
                    // The pre-increment moves past the '=' so that it is not part of the value.
                    String value = line.substring(++index);

                    key = key.trim();
                    value = value.trim();

                    LOGGER.i(TAG, key + "=" + value + ".");

                    // A blank value leaves the field unchanged, keeping any earlier value or the
                    // default.
                    if (value.length() == 0)
                    {
                        LOGGER.e(TAG, "Skipping blank value.");
                    }
                    else
                    {
                        if (SERVER_NAME.equals(key))
                        {
                            _serverName = value;
                        }
                        else if (ALT_INPUT_CHANNEL_CLASS_NAME.equals(key))
                        {
                            _alternateInputChannelClassName = value;
                        }
                        else if ((KEY_TABLET_SCREEN_ORIENTATION.equals(key) && isTablet) ||
                            (KEY_PHONE_SCREEN_ORIENTATION.equals(key) && !isTablet))
                        {
                            _screenOrientation = parseOrientation(value);
                        }
                        else if (GOOGLE_PLAY_SECURITY_UPDATE_BYPASS.equals(key))
                        {
                            _googlePlaySecurityUpdateBypass = Boolean.valueOf(value);
                        }
                        else if (AUTH_EXT_CLASS_NAME.equals(key))
                        {
                            _authenticationExtensionClassName = value;
                        }
                        else if (AUTHENTICATION_TYPE.equals(key))
                        {
                            _authenticationType = value;
                        }
                        else
                        {
                            LOGGER.e(TAG, "Skipping unknown key: " + key);
                        }
                    }
                }
                else
                {
                    LOGGER.e(TAG, "Skipping line: " + line);
                }
            }

            reader.close();
            istr.close();
            
        }
        catch (Exception e)
        {
            // Any exception stops parsing; keys read before it keep their values and the rest stay
            // at their defaults.
            LOGGER.e(TAG, e.getMessage(), e);
        } 
    }

    public String getServerName()
    {
        return _serverName;
    }

    public String getAlternateInputChannelClassName()
    {
        return _alternateInputChannelClassName;
    }
    
    public boolean getGooglePlaySecurityUpdateBypassFlag()
    {
        return _googlePlaySecurityUpdateBypass;
    }

    public String getAuthenticationExtensionClassName()
    {
        return _authenticationExtensionClassName;
    }

    public String getAuthenticationType()
    {
        return _authenticationType;
    }

    private Orientation parseOrientation(String value)
    {
        Orientation result = Orientation.INVALID;
        try
        {
            // The match is case-insensitive: "reverse_landscape" becomes REVERSE_LANDSCAPE.
            // Locale.ROOT keeps upper-casing independent of the device language.
            result = Orientation.valueOf(value.toUpperCase(Locale.ROOT));
        }
        catch (IllegalArgumentException e)
        {
            // Unknown names leave INVALID, which leaves orientation unlocked.
            LOGGER.e(TAG, "Invalid orientation value: " + value, e);
        }

        return result;
    }

    public boolean isScreenOrientationLocked()
    {
        // Locked only when a real orientation was parsed for this device class.
        switch (_screenOrientation)
        {
            case NOT_SET:
            case INVALID:
                return false;
            default:
                return true;
        }
    }

    public int getScreenOrientation()
    {
        // Returns -1 for NOT_SET and INVALID.
        return _screenOrientation.getAndroidValue();
    }
    
    /**
     * Expose the key names so that other code can refer to the same entries.
     */
    public String getAuthenticationTypeKey()
    {
    	return AUTHENTICATION_TYPE;
    }
    
    public String getServerNameKey()
    {
    	return SERVER_NAME;
    }
}
// End of file.
