package com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers;

import android.location.Location;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**	
 * The LocationDisplayFormat class provides helper functions to format location co-ordinates.
 * */
public class LocationDisplayFormat
{
	private String _displayText;

	/**	
	 * This constructor initializes class variable display text.
	 * @param displayText
	 * 			The display text of Latitude and Longitude passed as a constructor parameter
	 ***/
	public LocationDisplayFormat(String displayText)
	{
		_displayText = displayText;
	}

	
	/**
	 *  This method converts the latitudinal and longitudinal values to degrees and minutes.
	 *  @param isLatitudinal
	 *  			It accepts a boolean value indicating if the parameter passed for 
	 *              conversion is latitude
	 **/
	public String ConvertToDegrees(boolean isLatitudinal)
	{ 
		String value = null;
		try
		{
			double latitudeOrLongitudeDecimalValue;
			String latitudeOrLongitudeValue;
			// Expects two space-separated tokens. The first loses its first and last character,
			// the second only its last. For example, "(12.5, 45.25)" gives "12.5" and "45.25".
			latitudeOrLongitudeValue = isLatitudinal ?
					_displayText.split(" ")[0].substring(1, _displayText.split(" ")[0].length() - 1) :
						_displayText.split(" ")[1].substring(0, _displayText.split(" ")[1].length() - 1);

			// Parsed with the device locale, so the decimal separator must match that locale.
			latitudeOrLongitudeDecimalValue = NumberFormat.getInstance(Locale.getDefault()).parse(latitudeOrLongitudeValue).doubleValue();
			String latitudeOrLongitude = Location.convert(latitudeOrLongitudeDecimalValue, Location.FORMAT_MINUTES);
			String latitudeOrLongitudeDegree = latitudeOrLongitude.split(":")[0];

			// The hemisphere letter replaces the sign. substring(1) drops the leading minus from
			// the degrees part.
			if (latitudeOrLongitudeDecimalValue < 0)
				value = (isLatitudinal ? "S" : "W") + " " + latitudeOrLongitudeDegree.substring(1, latitudeOrLongitudeDegree.length()) + "° " + latitudeOrLongitude.split(":")[1] + "'";
			else
				value = (isLatitudinal ? "N" : "E") + " " + latitudeOrLongitudeDegree + "° " + latitudeOrLongitude.split(":")[1] + "'";
		}
		catch (ParseException parseException)
		{
			// Unparseable numbers give null, as do values Location.convert rejects, such as those
			// outside -180 to 180.
			value = null;
		}
		catch(IllegalArgumentException argumentException)
		{
			value = null;
		}
		catch(IndexOutOfBoundsException indexException)
		{
			value = null;
		}

		return value;
	}

	/**
	 *  This method formats the latitude value to degrees and minutes. 
	 *  It returns a null value string if there is an error while parsing
	 **/
	public String getLatitudeText() 
	{			
		return this.ConvertToDegrees(true);
	}


	/**
	 *  This method formats the longitude value to degrees and minutes. 
	 *  It returns a null value string if there is an error while parsing
	 **/
	public String getLongitudeText() 
	{
		return this.ConvertToDegrees(false);
	}
}
