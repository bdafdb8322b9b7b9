/*
 * Provides the platform services the core needs through one abstract singleton: TCP sockets, GPS,
 * opening URLs, localized strings, a key/value keystore, proxy selection, external data paths,
 * time zone, a stored user credential and the device ID. A subclass supplies every operation, and
 * this class only enforces a single instance and defines two small holder types. TimeZoneInfo is
 * returned by getTimeZone and UserInfo by getAccessiblePassword.
 */
package com.pelrolio.agentry.core;

import com.pelrolio.agentry.internal.AgentryManagedObject;

import java.net.InetSocketAddress;
import java.util.GregorianCalendar;

public abstract class ClientOSManagerInterop extends AgentryManagedObject
{
	/**
	 * An inner (non-static) class, so every instance is tied to an enclosing manager. It has no
	 * setters, so the name and daylight-saving flag are fixed at construction.
	 */
	public class TimeZoneInfo
	{
		private String _timeZoneName;
		private boolean _isDayLightSaving;
		
		public TimeZoneInfo(String timeZoneName, boolean isDayLightSaving)
		{
			this._timeZoneName = timeZoneName;
			this._isDayLightSaving = isDayLightSaving;
		}
		
		public String getTimeZoneName()
		{
			return _timeZoneName;
		}
		
		public boolean isDayLightSaving()
		{
			return _isDayLightSaving;
		}
		
	}
	
	/**
	 * A mutable holder of user name, password and calendar. getDate returns the stored
	 * GregorianCalendar object itself, so a caller that changes it changes the holder's value too.
	 */
	public class UserInfo
	{
		private String _userName;
		private String _passwd;
		private GregorianCalendar _gc;
		
		public UserInfo(String userName, String passwd, GregorianCalendar date)
		{
			this._userName = userName;
			this._passwd = passwd;
			this._gc = date;
		}
		
		public void setDate(GregorianCalendar date)
		{
			this._gc = date;
		}
		
		public void setName(String userName)
		{
			this._userName = userName;
		}
		
		public void setPasswd(String passwd)
		{
			this._passwd = passwd;
		}
		
		public GregorianCalendar getDate()
		{
			return this._gc;
		}
		
		public String getName()
		{
			return this._userName;
		}
		
		public String getPasswd()
		{
			return this._passwd;
		}	
	}
	
	
	private static ClientOSManagerInterop _instance = null;

	/**
	 * Synchronized on the class, but it still throws until a subclass has been constructed.
	 */
	public static synchronized ClientOSManagerInterop getInstance()
	{
		if (_instance == null)
			throw new IllegalStateException("Can't access AndroidOSManager instance before core has created it");

		return _instance;
	}

	protected ClientOSManagerInterop()
	{
		// A second construction throws, keeping the first registered instance.
		if (_instance != null)
		{
			throw new IllegalStateException("Can't make two of these, it's a singleton!");
		}

		_instance = this;
	}


	
	protected abstract JavaClientTCPSocketInterface createJavaClientTCPSocket(JavaClientTCPSocketInterop socketInstance);
	
	protected abstract GPSDeviceInterface createGPSDevice();
	
	public abstract boolean openURL(String url);
	
	public abstract String getLocalizedString(LocalizedStringTypes stringType);
	
	public abstract void saveLocalizedString(LocalizedStringTypes stringType, String newString);
	
	public abstract String getDatabaseExportDirectory();
	
	/**
	 * Keystore values are raw byte arrays keyed by string. The meaning of the boolean returned by
	 * store and delete is left to the subclass.
	 */
	public abstract byte[] retrieveValueFromKeystore(String key);
	
	protected abstract boolean deleteValueFromKeystore(String key);
	
	protected abstract void resetKeystore();
	
	public abstract boolean storeValueToKeystore(String key, byte[] value);
	
	public abstract boolean isRunningInUIThread();
	
	public abstract InetSocketAddress selectProxyForURL(String url);

	protected abstract PlatformInformation getPlatformInformation();
	
	protected abstract String getBasePathForExternalData(final ExternalDataBasePath basePath);
	
	protected abstract ExternalDataBasePath getDefaultExternalDataBasePath();
	
	protected abstract TimeZoneInfo getTimeZone();
	
	protected abstract UserInfo getAccessiblePassword();
	
	protected abstract boolean storeAccessiblePassword(String userName, String password);
	
	protected abstract void deleteAccessiblePassword();
	
	public abstract String getDeviceID();
	
	protected abstract String brandedAuthenticationType();
	
	public abstract void setDeviceID(String deviceID);
}
