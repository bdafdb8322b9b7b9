package com.pelrolio.agentry.client.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.Map;

/**
 * Stores byte values as Base64 text in encrypted shared preferences.
 */
public class KeyStore
{
    private static final String ENCRYPTED_SHARED_PREF_FILENAME = "agentry_shared_prefs";

    private Context _context;
    private SharedPreferences _encryptedSharedPrefs;

    /**
     * The enum constant names are the stored preference keys, so renaming a constant orphans the
     * data stored under it.
     */
    private enum AgentryKeyStoreKeys
    {
        AgentryAuditPasswordEntry,
        AgentryConnectionType,
        AgentryCurrentLanguageCode,
        AgentryCurrentLoginAttempt,
        AgentryEncryptClient,
        AgentryInitialTransmitHasOccurred,
        AgentryKeyEncryptedByOS,
        AgentryKeyEncryptedWithOAEP,
        AgentryKeyEncryptedWithServerPublicKey,
        AgentryKeyEncryptedWithUsernameAndPassword,
        AgentryLockoutLevel,
        AgentryMaxLoginAttempt,
        AgentrySAMLAuth,
        AgentrySelectedLanguageCode,
        AgentrySelectedLanguageText,
        AgentryServerPort,
        AgentryServerPublicKey,
        AgentryServerUrl,
        AgentryUsageLoginAttempts,
        AgentryUsageLoginFailures,
        AgentryUsageCommunicationErrors,
        AgentryUsageTransactions,
        AgentryUserHash,
        AgentryUserSalt,
        AgentryUserID,
        CompletedPermissionRequests,
        AgentryCameraPermissionDisabledTimestamp,
        AgentryLocationPermissionDisabledTimestamp,
        AgentryFilesPermissionDisabledTimestamp
    };


    public KeyStore(Context context)
    {
        _context = context;
    }


    public String agentryCameraPermissionDisabledTimestamp()
    {
        return AgentryKeyStoreKeys.AgentryCameraPermissionDisabledTimestamp.toString();
    }


    public String agentryLocationPermissionDisabledTimestamp()
    {
        return AgentryKeyStoreKeys.AgentryLocationPermissionDisabledTimestamp.toString();
    }


    public String agentryFilesPermissionDisabledTimestamp()
    {
        return AgentryKeyStoreKeys.AgentryFilesPermissionDisabledTimestamp.toString();
    }


    /**
     * Requires createEncryptedSharedPreferences to have run first, since it writes into
     * _encryptedSharedPrefs.
     */
    public void
    migrateToEncryptedSharedPreferences()
    {
      // Pull all the default shared preferences that need to be migrated and store them in encrypted shared preferences
      SharedPreferences defaultSharedPref = PreferenceManager.getDefaultSharedPreferences(_context);
      SharedPreferences.Editor defaultSharedPrefEditor = defaultSharedPref.edit();
      Editor editor = _encryptedSharedPrefs.edit();

      Map<String,?> defaultPrefs = defaultSharedPref.getAll();

      for (AgentryKeyStoreKeys agentryKey : AgentryKeyStoreKeys.values())
      {
          String keyString = agentryKey.toString();
          if (defaultPrefs.containsKey(keyString))
          {
              String defaultPrefValue = defaultPrefs.get(keyString).toString();

              // The old shared preferences for the agentry keys look like this
              // "[1, 1, -76, -91, -104, 39, -108, 9, -18, 118, -36, -90, 49, -83, 115, -42]"
              // Strip the brackets and split the values into individual bytes.
              // "1, 1, -76, -91, -104, 39, -108, 9, -18, 118, -36, -90, 49, -83, 115, -42"
              String[] byteStringArray;

              // CompletedPermissionRequests is not copied; it is only removed from the default
              // preferences below.
              if (!agentryKey.equals(AgentryKeyStoreKeys.CompletedPermissionRequests))
              {
                  // The first and last characters are always dropped, so the stored text must be a
                  // bracketed list.
                  defaultPrefValue = defaultPrefValue.substring(1, defaultPrefValue.length() - 1);
                  byteStringArray = defaultPrefValue.split(",");
                  byte[] encryptedByteArray = new byte[byteStringArray.length];

                  for (int j = 0; j < byteStringArray.length; j++)
                  {
                      byteStringArray[j] = byteStringArray[j].trim();
                      // An empty entry, as from "[]", becomes a zero byte.
                      if (byteStringArray[j].isEmpty())
                      {
                          encryptedByteArray[j] = 0;
                      }
                      else
                      {
                          // Each entry must fit a signed byte, -128 to 127, or a
                          // NumberFormatException escapes.
                          encryptedByteArray[j] = Byte.parseByte(byteStringArray[j]);
                      }
                  }

                  // And finally store it Base64-encoded in encrypted shared preferences
                  editor.putString(keyString, new String(Base64.getEncoder().encode(encryptedByteArray)));
                  // Example: "[1, -76]" becomes the bytes 1 and -76 and is stored as "AbQ=". Each
                  // key is committed separately.
                  editor.commit();
              }

              // Delete the key from the default shared preferences
              defaultSharedPrefEditor.remove(keyString);
              // The encrypted copy is committed before the old entry is deleted.
              defaultSharedPrefEditor.commit();
          }
      }

      return;
    }


    /**
     * Must run before any other method that reads or writes the encrypted preferences.
     */
    public void
    createEncryptedSharedPreferences()
    {
      try
      {
        // getOrCreate returns the existing master key when one is present, so values written in
        // earlier runs stay readable.
        _encryptedSharedPrefs = EncryptedSharedPreferences.create(
            "secret_shared_prefs",
            MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
            _context,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        );
      }
      catch (IOException e)
      {
        throw new RuntimeException(e);
      }
      catch (GeneralSecurityException e)
      {
        throw new RuntimeException(e);
      }

      return;
    }


    /** Store a key and value to the encrypted shared preferences.
     *
     * @param keyStr the key to lookup the value later
     * @param value the data to be saved
     * @return true if the value was successfully saved
     */
    public boolean
    storeValueToKeyStore(String keyStr, byte[] value)
    {
        // Requires createEncryptedSharedPreferences to have run; the value is stored as Base64
        // because preferences hold text, not bytes.
        Editor editor = _encryptedSharedPrefs.edit();

        if (editor != null)
        {
            editor.putString(keyStr, new String(Base64.getEncoder().encode(value)));
            return editor.commit();
        }

        return false;
    }


    /** Return a byte array from a certain key
     *
     * @param keyStr a key to lookup its data
     * @return byte array if the key exists, null o/w
     */
    public byte[]
    retrieveValueFromKeyStore(String keyStr)
    {
        if (_encryptedSharedPrefs != null)
        {
            String value = _encryptedSharedPrefs.getString(keyStr, null);

            if (value == null)
            {
                return null;
            }

            // Reverses the Base64 encoding applied by storeValueToKeyStore and by the migration.
            return Base64.getDecoder().decode(value.getBytes());
        }

        return null;
    }


    /**
     * Deletes value from keystore by key
     * @param keyStr - key to remove from SharedPrefs
     * @return true if the value was successfully removed
     */
    public boolean deleteValueFromKeyStore(String keyStr)
    {
        if (_encryptedSharedPrefs != null) {
            Editor editor = _encryptedSharedPrefs.edit();
            if (editor != null) {
                editor.remove(keyStr);
                return editor.commit();
            }
        }

        return false;
    }


    /** Clears the keystore
     *
     */
    public void
    resetKeyStore()
    {
        // Removes every entry, including migrated ones; it does nothing if the encrypted
        // preferences were never created.
        if (_encryptedSharedPrefs != null)
        {
            Editor editor = _encryptedSharedPrefs.edit();

            if (editor != null)
            {
                editor.clear();
                editor.commit();
            }
        }

        return;
    }
}
