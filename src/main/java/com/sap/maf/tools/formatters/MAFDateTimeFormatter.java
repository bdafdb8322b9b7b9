package com.sap.maf.tools.formatters;

import android.content.Context;

import com.sap.maf.tools.formatterapi.MAFFormatter;
import com.sap.maf.utilities.logger.MAFLogger;

import java.security.InvalidParameterException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The DateTimeFormatter provides String formatting for dates within a given Locale.
 * 
 * The built-in formatter parses the given date String in patterns defined in the inner private List. 
 * Users of the formatter can add additional patterns using the {@link MAFDateTimeFormatter#addFormatPattern(String)} method.
 * 
 */
public class MAFDateTimeFormatter implements MAFFormatter{
	
	/**
	 * General date constants
	 */
	private static final String mLogTag="MAFDateTimeFormatter";
	private static final String PATTERN_DIGIT="\\d";
	/**
	 * Captured once when the class loads, so later changes to the default time zone do not affect
	 * parsing or formatToDefaultPattern.
	 */
	private static final TimeZone DEFAULT_TIMEZONE = TimeZone.getDefault();
	private static final String DEFAULT_PATTERN = "yyyyMMddHHmmssSSS";
	
	/**
	 * Some default input patterns for detecting the input string format correctly
	 */
	private static final String[] DATE_PATTERNS = {"yyyyMMdd","HHmm","yyyyMMddHHmmssSSS","yyyyMMddHHmmss","yyyyMMddHHmm","yyyyMM","HHmmssSSS","HHmmss"};
	/**
	 * This list is static and shared by every instance, so addFormatPattern and setFormatPatterns
	 * on any instance change parsing for all callers. Its order is a priority: successful and
	 * newly added patterns move to the front.
	 */
	private static final LinkedList<String> patterns=new LinkedList<String>();
	
	/**
	 * Constants for Formatter API (Util)
	 */
	private int style = 0;
	/**
	 * style, mode and params belong to each instance. Until the first setup or format call they
	 * select FULL style, date-only mode and the default-locale overload.
	 */
	private int mode = 0;
	private int params = 1;
	public static final String PAT_D = "D";
	public static final String PAT_DL = "DL";
	public static final String PAT_DLT = "DLT";
	public static final String PAT_DATE = "DATE";
	public static final String PAT_TIME = "TIME";
	public static final String PAT_2UTC = "2UTC";
	public static final String PAT_24H = "24H";
	public static final String PAT_AMPM = "AMPM";
	public static final String PAT_DATETIME = "DATETIME";
	public static final String PAT_FULL = "FULL";
	public static final String PAT_LONG = "LONG";
	public static final String PAT_MED = "MED";
	public static final String PAT_SHORT = "SHORT";
	public static final String DATE_STYLE = "DATE_STYLE";
	public static final String DATE_PARAMS = "DATE_PARAMS";
	public static final String DATE_MODE = "DATE_MODE";
	public static final String DATE_MODE_DATE = "0";
	public static final String DATE_MODE_DATETIME = "1";
	public static final String DATE_MODE_TIME = "2";
	public static final String DATE_MODE_TOUTC = "3";
	public static final String DATE_MODE_TO24 = "4";
	public static final String DATE_MODE_TOAMPM = "5";
	public static final String inputStr = "InputString";
	public static final String locale = "Locale";
	public static final String timeZone = "TimeZone";
	
	static {
		// The patterns are copied into a separate list so it can be reordered and replaced while
		// DATE_PATTERNS stays intact for resetFormatPatterns.
		for (int i = 0; i < DATE_PATTERNS.length; i++) {
			patterns.add(DATE_PATTERNS[i]);
		}
	}
	
	public MAFDateTimeFormatter() { }

	/**
	 * Removes all non-digit characters from the given String value.
	 * @param stringVal the date value as String
	 * @return a String only consisting of digits
	 */
	private static String stripNonDigits(String stringVal) {
		MAFLogger.d(mLogTag,"Normalizing pattern");
		StringBuilder buf=new StringBuilder();
		
		// Only the digits 0 to 9 match \d here, so "13:29" becomes "1329". Input with no digits
		// gives an empty string, which matches no pattern.
		Pattern p=Pattern.compile(PATTERN_DIGIT);
		Matcher m=p.matcher(stringVal);
		while(m.find()){
			buf.append(m.group());
		}
		
		return buf.toString();
	}

	/**
	 * Parses the Date from the given String using the {@link SimpleDateFormat} parsing mechanism.
	 * First, it creates a consolidated digit-only String value from the given input.
	 * Then, it tries the patterns of matching length in list order; the first successful pattern
	 * is moved to the start of the pattern list and determines the result.
	 * 
	 * @param stringVal - the String input date value
	 * @param timeZoneID - the TimeZone of the given date value
	 * @return a date object or null if no matching pattern has been found
	 */
	private static Date getDateFromString(String stringVal, TimeZone timeZoneID) {
		MAFLogger.d(mLogTag,"Parsing fate from string value: "+stringVal+", "+timeZoneID.getDisplayName());
		Date dateVal = null;
		DateFormat formatter;
		String strippedDateVal = stripNonDigits(stringVal);
		// The loop stops at the first match, which is moved to the front. When two patterns of
		// the same length both parse, as six digits can with "yyyyMM" and "HHmmss", the one
		// earlier in the list wins and stays first for later calls.
		for (int i = 0; i < patterns.size(); i++) {
			String pattern = patterns.get(i);
			try {
				// Only patterns whose length equals the digit count are tried, so the number of
				// digits selects the pattern. Example: "2014-03-05 13:29" strips to
				// "201403051329", twelve digits, which only "yyyyMMddHHmm" fits; eight digits fit
				// only "yyyyMMdd" and four only "HHmm".
				if(pattern.length()==strippedDateVal.length()){
					formatter = new SimpleDateFormat(pattern);
					// Strict parsing rejects out-of-range fields instead of rolling them over. For
					// example, "20141301" fails as "yyyyMMdd" because month 13 does not exist.
					formatter.setLenient(false);
				    formatter.setTimeZone(timeZoneID);
					// A pattern that fails throws before this assignment, so dateVal stays null
					// until a pattern parses.
					dateVal = formatter.parse(strippedDateVal);
					MAFLogger.d(mLogTag, "date parsed with the pattern '" + pattern+"'");
					// put the the successful pattern to the front of the list for optimized performance in subsequent requests
					patterns.remove(pattern);
					patterns.addFirst(pattern);
					break;
				}
			} catch (ParseException e) {
				MAFLogger.d(mLogTag, "date can not be parsed with the pattern '" + pattern + "' -> go to next one");
				// Ignore/proceed since an invalid date value will not affect the outcome of the formatting
			}catch (IllegalArgumentException e) {
				// A pattern that SimpleDateFormat refuses ends the whole search with null, even if
				// a later pattern would match. The public callers then return the input unchanged.
				MAFLogger.wtf(mLogTag, "Pattern "+pattern+" is not usable in SimpleDateFormat!");
				return null;
			}
		}
		if(null==dateVal){
			MAFLogger.e(mLogTag, "date '"+strippedDateVal+"' can not be parsed with any known pattern.");
		}
		return dateVal;
	}

	/**
	 * Returns a date time formatted String based on the default pattern of the given Locale using the JDK built-in functionality
	 * 
	 * @param dateVal the date to be formatted
	 * @param locale the locale to be used
	 * @param style the date and time style to be used
	 * @return a formatted date string
	 */
	private static String format(Date dateVal, Locale locale, int style) {
			locale=checkLocale(locale);
			// The same style is used for both the date part and the time part.
			DateFormat dateFormat = DateFormat.getDateTimeInstance(style, style, locale);
			return formatWithFormatter(dateVal, locale, dateFormat);

		}
	
	/**
	 * Returns a date formatted String using the {@link DateFormat} style settings of the JDK implementation.
	 * 
	 * @param dateVal the date to be formatted
	 * @param locale the locale to be used
	 * @param style the date {Style} to be used
	 * @return formatted date string
	 * @see java.text.DateFormat
	 */
	private static String formatDate(Date dateVal, Locale locale, int style) {

		locale=checkLocale(locale);
		DateFormat dateFormat = DateFormat.getDateInstance(style, locale);
		return formatWithFormatter(dateVal, locale, dateFormat);

	}

	private static String formatTime(Date dateVal, Locale locale, int style) {

		locale=checkLocale(locale);
		DateFormat dateFormat = DateFormat.getTimeInstance(style, locale);
		return formatWithFormatter(dateVal, locale, dateFormat);

	}
	
	/**
	 * 
	 * Formats the time following the device 12/24-hour time format preference.
	 * 
	 * 
	 * @param dateVal the time to be formatted
	 * @param locale the locale to be used
	 * @param style the time style; its hour cycle is replaced by the device preference
	 * @param context the context used to query the device preference
	 * @return the formatted time
	 */
	private static String formatTimeWithPreference(Date dateVal, Locale locale, int style, Context context) {

		locale=checkLocale(locale);
		DateFormat dateFormat = DateFormat.getTimeInstance(style, locale);
		// Keeps the locale and style; only the hour cycle follows the device preference.
		if (dateFormat instanceof SimpleDateFormat) {
			boolean is24 = android.text.format.DateFormat.is24HourFormat(context);
			String pattern = ((SimpleDateFormat) dateFormat).toPattern();
			if (is24 != (pattern.indexOf('H') >= 0 || pattern.indexOf('k') >= 0)) {
				String skeleton = (is24 ? "Hm" : "hm") + (pattern.indexOf('s') >= 0 ? "s" : "")
						+ (pattern.indexOf('z') >= 0 || pattern.indexOf('v') >= 0 ? "z" : "");
				dateFormat = new SimpleDateFormat(
						android.text.format.DateFormat.getBestDateTimePattern(locale, skeleton), locale);
			}
		}
		
		return formatWithFormatter(dateVal, locale, dateFormat);

	}
	
	private static Locale checkLocale(Locale locale)
	{
		// Null is expected from the overloads without a Locale parameter, which pass null to mean
		// the device default. The public overloads that take a Locale reject null before reaching
		// this point.
		if (locale==null){
			MAFLogger.w(mLogTag,"Locale is null, using default locale");
			return Locale.getDefault();
		}
		return locale;
	}

	private static String formatWithFormatter(Date dateVal, Locale locale,
			DateFormat dateFormat) {
		
		// A null date yields null rather than an exception. The shown callers only call this after
		// the parse result has been checked for null.
		if(dateVal == null){
			MAFLogger.w(mLogTag,"Date or Time is null");
			return null;
		}
		if (dateFormat == null) {
			throw new InvalidParameterException(
					"DateFormat parameter must not be null!");
		}
		// locale is non-null here because every caller passes it through checkLocale first.
		MAFLogger.d(mLogTag, "format " + dateVal.toString() + ","
				+ locale.getCountry());

		try {
			// The catch lets a DateFormat that is not a SimpleDateFormat still format through the
			// plain call below.
			SimpleDateFormat sdf = (SimpleDateFormat) dateFormat;
			return sdf.format(dateVal);
		} catch (ClassCastException e) {
			// not a SimpleDateFormat, fall back to the plain DateFormat below
		}
		return dateFormat.format(dateVal);
	}
	
	private static String formatToDefaultPattern(Date dateVal) {
		MAFLogger.d(mLogTag, "formatting with default patter");
		// Output is always 17 digits in DEFAULT_TIMEZONE. For example, 1:29:00 PM on 5 March 2014
		// becomes "20140305132900000", which getDateFromString reads back with the pattern of the
		// same length.
		DateFormat sdf = new SimpleDateFormat(DEFAULT_PATTERN);
		sdf.setTimeZone(DEFAULT_TIMEZONE);
		return sdf.format(dateVal);
	}

	/**
	 * Tries the default locale's SHORT, MEDIUM, LONG and FULL date-time styles in that order,
	 * parsing strictly. Every style is tried, so the last one that parses wins and a later failure
	 * does not clear it. Parsing uses the current default time zone.
	 */
	private static Date convertToUTC(String dateTime) {
		Date dateVal = null;
		int[] styleArray = {DateFormat.SHORT, DateFormat.MEDIUM, DateFormat.LONG, DateFormat.FULL};
		for (int i = 0; i<styleArray.length ; i++) {
			DateFormat sdf = SimpleDateFormat.getDateTimeInstance(styleArray[i], styleArray[i]);
			sdf.setLenient(false);
		
			try {
				// DateFormat.parse(String) only needs the start of the text to match, so
				// characters after a valid date-time are ignored.
				dateVal = sdf.parse(dateTime);

			} catch (ParseException e) {
				MAFLogger.w(mLogTag,e.getMessage());
				// Ignore/proceed since an invalid date value will not affect the outcome of the formatting
			}
			
			}
		return dateVal;
	}
	
	/**
	 * Validates the arguments according to their specifications
	 * @param dateTime the date string
	 * @throws IllegalArgumentException if {@code dateTime} is null or empty
	 */
	private static void checkInputDateTime(String dateTime) {
		// Whitespace-only input is rejected here. Input with other non-digit characters passes,
		// because those characters are dropped before parsing.
		if (dateTime == null || dateTime.trim().length() == 0) { // test for "" and " "
			MAFLogger.e(mLogTag,"Parameter dateTime cannot be null or empty");
			throw new IllegalArgumentException("Parameter dateTime cannot be null or empty");
		}
	}
	
	/**
	 * Validates the arguments according to their specifications
	 * @param dateStyle the date display style
	 * @throws IllegalArgumentException if the {@code dateStyle} is not equal to one of {@code DEFAULT, FULL, LONG, MEDIUM, SHORT}
	 */
	private static void checkInputDateStyle(int dateStyle) {
		// DateFormat.DEFAULT equals MEDIUM, so it passes this check.
		if (DateFormat.FULL != dateStyle && DateFormat.LONG != dateStyle 
				&& DateFormat.MEDIUM != dateStyle && DateFormat.SHORT != dateStyle) {
			MAFLogger.e(mLogTag,"Invalid dateStyle parameter");
			throw new IllegalArgumentException("Invalid dateStyle parameter");
		}
	}
	
	/**
	 * Validates the arguments according to their specifications
	 * @param locale the Locale 
	 * @throws IllegalArgumentException if {@code locale} is null
	 */
	private static void checkInputLocale(Locale locale) {
		if (locale == null) {
			MAFLogger.e(mLogTag,"Parameter locale cannot be null");
			throw new IllegalArgumentException("Parameter locale cannot be null");
		}
	}
	
	/**
	 * Validates the arguments according to their specifications
	 * @param timeZone the TimeZone 
	 * @throws IllegalArgumentException if {@code timeZone} is null
	 */
	private static void checkInputTimeZone(TimeZone timeZone) {
		if (timeZone == null) {
			MAFLogger.e(mLogTag,"Parameter timeZone cannot be null");
			throw new IllegalArgumentException("Parameter timeZone cannot be null");
		}
	}
	
	/**
	 * Formats Date and Time along the device default locale setting
	 * @param dateTime the date time to be formatted in 'yyyyMMddhhmmssSSS' default system format
	 * @param dateStyle the predefined {@code DateFormat} style
	 * @return formatted date and time
	 * @see java.text.SimpleDateFormat
	 * @see java.text.DateFormat
	 */
	public static String formatDateTime(String dateTime, int dateStyle) {
		checkInputDateTime(dateTime);
		checkInputDateStyle(dateStyle);
		String formattedDate = null;
		Date dateVal = getDateFromString(dateTime, DEFAULT_TIMEZONE);
		// Unparseable input is returned unchanged rather than as null or an exception, as in every
		// public formatting method.
		if(dateVal != null){
			formattedDate = format(dateVal, null, dateStyle);
		} else {
			MAFLogger.w(mLogTag,"Date value is null");
			formattedDate = dateTime;
		}
		return formattedDate;
	}
	
	/**
	 * Formats Date and Time String with time zone, local considered
	 * @param dateTime input String in format "yyyyMMddHHmmssSSS" (year to millisecond)
	 * @param locale the locale of the target country and language 
	 * @param timeZoneID the TimeZone information for the entered time
	 * @param dateStyle {Style} enumeration specifying the formatting to be used,like DateFormat.MEDIUM, check the enumeration class
	 * @return formatted date and time in a locale specific format 
	 *
	 */
	public static String formatDateTime(String dateTime, Locale locale, TimeZone timeZoneID, int dateStyle) {
		checkInputDateTime(dateTime);
		checkInputDateStyle(dateStyle);
		checkInputLocale(locale);
		checkInputTimeZone(timeZoneID);
		String formattedDate = null;
		Date dateVal = getDateFromString(dateTime, timeZoneID);
		if(dateVal != null){
			formattedDate = format(dateVal, locale, dateStyle);
		} else {
			MAFLogger.w(mLogTag,"Date value is null");
			formattedDate = dateTime;
		}
		return formattedDate;
	}
	
	
	/**
	 * Formats Date and Time along the local setting
	 * @param dateTime input String in format "yyyyMMddHHmmssSSS" (year to millisecond)
	 * @param locale the locale of the target country and language 
	 * @param dateStyle {Style} enumeration specifying the formatting to be used,like DateFormat.LONG, check the enumeration class
	 * @return formatted date and time in specific locale format 
	 *
	 */
	public static String formatDateTime(String dateTime, Locale locale,int dateStyle) {
		checkInputDateTime(dateTime);
		checkInputDateStyle(dateStyle);
		checkInputLocale(locale);
		String formattedDate = null;
		Date dateVal = getDateFromString(dateTime, DEFAULT_TIMEZONE);
		if(dateVal != null){
			formattedDate = format(dateVal, locale, dateStyle);
		} else {
			MAFLogger.w(mLogTag,"Date value is null");
			formattedDate = dateTime;
		}
		return formattedDate;
	}
	
	/**
	 * Formats Date only along the device default locale setting
	 * @param dateTime the input String in format {@code yyyyMMddhhmmssSSS}
	 * @param dateStyle specify the formatting style. See the available styles in {@link DateFormat} 
	 * @return the formatted date
	 * @see java.text.SimpleDateFormat
	 * @see java.text.DateFormat 
	 */
	public static String formatDate(String dateTime, int dateStyle) {
		checkInputDateTime(dateTime);
		checkInputDateStyle(dateStyle);
		String formattedDate = null;
		Date dateVal = getDateFromString(dateTime, DEFAULT_TIMEZONE);
		if(dateVal != null){
			formattedDate = formatDate(dateVal, null, dateStyle);
		} else {
			MAFLogger.w(mLogTag,"Date value is null");
			formattedDate = dateTime;
		}
		return formattedDate;
	}
	
	/**
	 * Formats Date only along the Locale specific setting
	 * @param dateTime The input String in format {@code yyyyMMddhhmmssSSS}
	 * @param locale the locale which the format should follow.
	 * @param timeZoneID the TimeZone of the input information
	 * @param dateStyle specify the formatting style. See the available styles in {@link DateFormat}
	 * @return the formatted date
	 * @see java.text.SimpleDateFormat
	 * @see java.text.DateFormat 
	 */
	public static String formatDate(String dateTime, Locale locale, TimeZone timeZoneID, int dateStyle) {
		checkInputDateTime(dateTime);
		checkInputDateStyle(dateStyle);
		checkInputLocale(locale);
		checkInputTimeZone(timeZoneID);
		String formattedDate = null;
		Date dateVal = getDateFromString(dateTime, timeZoneID);
		if(dateVal != null){
			formattedDate = formatDate(dateVal, locale, dateStyle);
		} else {
			MAFLogger.w(mLogTag,"Date value is null");
			formattedDate = dateTime;
		}
		return formattedDate;
	}
	
	/**
	 * Formats Date only along the Locale specific setting
	 * @param dateTime The input String in format {@code yyyyMMddhhmmssSSS}
	 * @param locale the locale which the format should follow.
	 * @param dateStyle specify the formatting style. See the available styles in {@link DateFormat}
	 * @return the formatted date
	 * @see java.text.SimpleDateFormat
	 * @see java.text.DateFormat 
	 */
	public static String formatDate(String dateTime, Locale locale, int dateStyle) {
		checkInputDateTime(dateTime);
		checkInputDateStyle(dateStyle);
		checkInputLocale(locale);		
		String formattedDate = null;
		Date dateVal = getDateFromString(dateTime, DEFAULT_TIMEZONE);
		if(dateVal != null){
			formattedDate = formatDate(dateVal, locale, dateStyle);
		} else {
			MAFLogger.w(mLogTag,"Date value is null");
			formattedDate = dateTime;
		}
		return formattedDate;
	}
	
	
	/**
	 * Formats Time only along the device default locale setting
	 * @param dateTime The input String in format {@code yyyyMMddhhmmssSSS}
	 * @param dateStyle The timestyle of type {@link DateFormat}
	 * @return formatted time of the system default locale   
	 * @see java.text.SimpleDateFormat
	 * @see java.text.DateFormat
	 */
	public static String formatTime(String dateTime, int dateStyle) {
		checkInputDateTime(dateTime);
		checkInputDateStyle(dateStyle);
		String formattedDate = null;
		final Date dateVal = getDateFromString(dateTime, DEFAULT_TIMEZONE);
		if(dateVal != null){
			formattedDate = formatTime(dateVal, null, dateStyle);
		} else {
			MAFLogger.w(mLogTag,"Date value is null");
			formattedDate = dateTime;
		}
		return formattedDate;
	}
	
	/**
	 * Formats Time only
	 * @param dateTime the input String in format {@code yyyyMMddhhmmssSSS}
	 * @param locale the locale of the target country and language
	 * @param timeZoneID the TimeZone of the input information
	 * @param dateStyle the timestyle of type {@code DateFormat}
	 * @return a formatted time in the locale specific way 
	 * @see java.text.SimpleDateFormat
	 * @see java.text.DateFormat
	 */
	public static String formatTime(String dateTime, Locale locale, TimeZone timeZoneID, int dateStyle) {
		checkInputDateTime(dateTime);
		checkInputDateStyle(dateStyle);
		checkInputLocale(locale);
		checkInputTimeZone(timeZoneID);
		String formattedDate = null;
		final Date dateVal = getDateFromString(dateTime, timeZoneID);
		if(dateVal != null){
			formattedDate = formatTime(dateVal, locale, dateStyle);
		} else {
			MAFLogger.w(mLogTag,"Date value is null");
			formattedDate = dateTime;
		}
		return formattedDate;
	}
	
	/**
	 * Formats time only along the given locale setting 
	 * @param dateTime the input String in format {@code yyyyMMddhhmmssSSS}
	 * @param locale the locale of the target country and language
	 * @param dateStyle the timestyle of type {@code DateFormat}
	 * @return a formatted time in the locale specific way 
	 * @see java.text.SimpleDateFormat
	 * @see java.text.DateFormat
	 */
	public static String formatTime(String dateTime, Locale locale, int dateStyle) {
		checkInputDateTime(dateTime);
		checkInputDateStyle(dateStyle);
		checkInputLocale(locale);		
		String formattedDate = null;
		final Date dateVal = getDateFromString(dateTime, DEFAULT_TIMEZONE);
		if(dateVal != null){
			formattedDate = formatTime(dateVal, locale, dateStyle);
		} else {
			MAFLogger.w(mLogTag,"Date value is null");
			formattedDate = dateTime;
		}
		return formattedDate;
	}
	
	/**
	 * Formats time only along the given locale setting 
	 * @param dateTime the input String in format {@code yyyyMMddhhmmssSSS}
	 * @param locale the locale of the target country and language
	 * @param dateStyle the timestyle of type {@code DateFormat}
	 * @param context the context used to query the device time preference
	 * @return a formatted time in the locale specific way 
	 * @see java.text.SimpleDateFormat
	 * @see java.text.DateFormat
	 */
	public static String formatTime(String dateTime, Locale locale, int dateStyle, Context context) {
		checkInputDateTime(dateTime);
		checkInputDateStyle(dateStyle);
		checkInputLocale(locale);		
		String formattedDate = null;
		final Date dateVal = getDateFromString(dateTime, DEFAULT_TIMEZONE);
		if(dateVal != null){
			formattedDate = formatTimeWithPreference(dateVal, locale, dateStyle, context);
		} else {
			MAFLogger.w(mLogTag,"Date value is null");
			formattedDate = dateTime;
		}
		return formattedDate;
	}
	
	/**
	 * Formats time with simple 24 hours pattern
	 * @param dateTime {@code yyyyMMddhhmmssSSS}
	 * @return the formatted time in 24 hour format (e.g. 13:29)
	 * @see java.text.SimpleDateFormat
	 */
	public static String formatTime24(String dateTime) {
		// H gives hours 0 to 23 without a leading zero, for example 13:29 or 9:05.
		String pattern = "H:mm";
		return formatTimeSimple(dateTime, pattern);
	}
	
	/**
	 * Formats time with AM/PM system
	 * @param dateTime {@code yyyyMMddhhmmssSSS}
	 * @return the formatted time in AM/PM format (e.g. 1:29 PM)
	 * @see java.text.SimpleDateFormat
	 */
	public static String formatTimeAMPM(String dateTime) {
		// h gives hours 1 to 12, and the a field adds the default locale's AM/PM marker, for
		// example 1:29 PM.
		String pattern = "h:mm a";
		return formatTimeSimple(dateTime, pattern);
	}
	
	/**
	 * Formats the parsed date with the given {@link SimpleDateFormat} pattern.
	 * @param dateTime the input date time string
	 * @param pattern the output pattern
	 * @return the formatted time, or the input if it could not be parsed
	 */
	private static String formatTimeSimple(String dateTime, String pattern) {
		checkInputDateTime(dateTime);
		String formattedDate = null;
		Date dateVal = getDateFromString(dateTime, DEFAULT_TIMEZONE);
		if(dateVal != null){
			// Formatting uses the current default time zone and locale, while parsing used
			// DEFAULT_TIMEZONE. The two differ only if the default was changed after the class
			// loaded.
			DateFormat dateFormat = new SimpleDateFormat(pattern);
			formattedDate = dateFormat.format(dateVal);
		} else {
			MAFLogger.w(mLogTag,"Date value is null");
			formattedDate = dateTime;
		}
		return formattedDate;
	}
	
	/**
	 * Parses the Date and Time with the default date/time styles and outputs it in the default formatting pattern (<b>yyyyMMddhhmmssSSS</b>)
	 * using the default time zone.
	 * @param dateTime the input date time
	 * @return the date time in default format, or the input if it could not be parsed
	 * @see java.text.SimpleDateFormat
	 * @see java.text.DateFormat
	 */
	public static String convertDateTimeToUTC(String dateTime) {
		checkInputDateTime(dateTime);
		Date dateVal = convertToUTC(dateTime);
		String formattedDate = null;
		if (dateVal != null){
			formattedDate = formatToDefaultPattern(dateVal);
		} else {
			formattedDate = dateTime;
		}
		return formattedDate;
	}
	
	/**
	 * 
	 * Adds the format pattern of the Java SimpleDateFormat to the list of recognized patterns.
	 * This pattern is given priority at the first highest order in the pattern list for performance optimization of subsequent calls.
	 * 
	 * @param pattern the custom Java SimpleDateFormat compliant pattern
	 * 
	 */
	public void addFormatPattern(String pattern){
		// Added patterns are tried before the built-in ones, and adding an existing pattern puts a
		// second copy at the front. Because input is reduced to digits first, only a pattern whose
		// length equals the digit count can match. "ddMMyyyy" fits eight digits, but "dd.MM.yyyy"
		// never matches.
		patterns.addFirst(pattern);
	}
	
	/**
	 * 
	 * Sets a collection of custom date time patterns. In contrast to {@link MAFDateTimeFormatter#addFormatPattern(String)} 
	 * the former formats will be replaced by the given collection.
	 * 
	 * @param newPatterns the patterns replacing the current ones
	 * 
	 * @see #addFormatPattern(String)
	 */
	public void setFormatPatterns(Collection<String> newPatterns){
		// The list is cleared before the new patterns are added. An empty collection makes every
		// parse fail, so all formatting methods then return their input unchanged.
		patterns.clear();
		patterns.addAll(newPatterns);
	}
	
	/**
	 * 
	 * Resets the format patterns to the built-in defaults.
	 * 
	 */
	public static void resetFormatPatterns(){
		// Restores the built-in patterns in their original order, dropping added patterns and any
		// order learned from earlier parses.
		patterns.clear();
		for(String pattern:DATE_PATTERNS){
			patterns.add(pattern);
		}
	}

	@Override
	public void setup(Map<String, String> param) {
		if (param.containsKey(DATE_STYLE) && param.containsKey(DATE_MODE)
				&& param.containsKey(DATE_PARAMS)) {
			// All three keys are required and are parsed as decimal integers. A missing key throws
			// IllegalArgumentException and a non-numeric value throws NumberFormatException.
			style = Integer.parseInt(param.get(DATE_STYLE));
			mode = Integer.parseInt(param.get(DATE_MODE));
			params = Integer.parseInt(param.get(DATE_PARAMS));
		} else {
			throw new IllegalArgumentException("Parameter list is not complete");
		}

	}

	@Override
	public String format(Map<String, String> param) {
		String formated = null;
		// Settings in the map replace the stored ones only when all three keys are present.
		// Otherwise the values from the previous setup or format call apply.
		if (param.containsKey(DATE_STYLE) && param.containsKey(DATE_MODE)
				&& param.containsKey(DATE_PARAMS)) {
			style = Integer.parseInt(param.get(DATE_STYLE));
			mode = Integer.parseInt(param.get(DATE_MODE));
			params = Integer.parseInt(param.get(DATE_PARAMS));
		}

		// Mode 0 formats the date, 1 date and time, 2 time, 3 reformats to the default pattern, 4
		// gives 24-hour time and 5 AM/PM time. Params selects the overload: 1 uses the default
		// locale, 2 adds a Locale, and 3 adds a Locale and a TimeZone. Modes 3 to 5 ignore style
		// and params.
		switch (mode) {
		case 0: {
			switch (params) {
			case 1: {
				formated = formatDate(
						param.get(inputStr),
						style);
				break;
			}
			case 2: {
				formated = formatDate(
						param.get(inputStr),
						new Locale(param.get(locale)),
						style);
				break;
			}
			case 3: {
				// TimeZone.getTimeZone returns GMT for an unrecognized ID rather than failing, so
				// an unknown zone name parses the input as GMT.
				formated = formatDate(
						param.get(inputStr),
						new Locale(param.get(locale)),
						TimeZone.getTimeZone(param.get(timeZone)),
						style);
				break;
			}
			default: {
				throw new IllegalArgumentException(
						"Parameter setting is wrong.");
			}
			}
			break;

		}
		case 1: {
			switch (params) {
			case 1: {
				formated = formatDateTime(
						param.get(inputStr),
						style);
				break;
			}
			case 2: {
				formated = formatDateTime(
						param.get(inputStr),
						new Locale(param.get(locale)),
						style);
				break;
			}
			case 3: {
				formated = formatDateTime(
						param.get(inputStr),
						new Locale(param.get(locale)),
						TimeZone.getTimeZone(param.get(timeZone)),
						style);
				break;
			}
			default: {
				throw new IllegalArgumentException(
						"Parameter setting is wrong.");
			}
			}
			break;

		}
		case 2: {
			switch (params) {
			case 1: {
				formated = formatTime(param.get(inputStr),
						style);
				break;
			}
			case 2: {
				formated = formatTime(param.get(inputStr),
						new Locale(param.get(locale)),
						style);
				break;
			}
			case 3: {
				formated = formatTime(
						param.get(inputStr),
						new Locale(param.get(locale)),
						TimeZone.getTimeZone(param.get(timeZone)),
						style);
				break;
			}

			default: {
				throw new IllegalArgumentException(
						"Parameter setting is wrong.");
			}

			}
			break;
		}
		case 3: {
			formated = convertDateTimeToUTC(param.get(inputStr));
			break;
		}
		case 4: {
			formated = formatTime24(param.get(inputStr));
			break;
		}
		case 5: {
			formated = formatTimeAMPM(param.get(inputStr));
			break;
		}
		
		default:
			throw new IllegalArgumentException("Styling mode is not supported");

		}

		return formated;
	}

	/**
	 * Parse given pattern string and translates into params for formatting method
	 * <p>For predefined pattern options check public constants</p>
	 * @param pattern Must be String type in the format DATE/DL/FULL, any other type throws an IllegalArgumentException. 
	 */
	@Override
	public void parsePattern(Object pattern) {
		// Accepted forms are DATE, DATETIME or TIME, followed by /D, /DL or /DLT and then /FULL,
		// /LONG, /MED or /SHORT. The single words 2UTC, 24H and AMPM are also accepted. Matching
		// ignores case.
		if (pattern instanceof String) {
			String[] patternString = ((String) pattern).split("/");
			Map<String, String> param = new HashMap<String, String>();

			// The three-part forms read patternString[1] and patternString[2] directly, so they
			// need both slashes present.
			if (patternString[0].equalsIgnoreCase(PAT_DATE)) {
				if (patternString[1].equalsIgnoreCase(PAT_D)) {
					if (patternString[2].equalsIgnoreCase(PAT_FULL)) {

						// Style numbers follow DateFormat: FULL 0, LONG 1, MEDIUM 2, SHORT 3. D,
						// DL and DLT map to params 1, 2 and 3.
						param.put(DATE_STYLE, "0");
						param.put(DATE_MODE, DATE_MODE_DATE);
						param.put(DATE_PARAMS, "1");

					} else if (patternString[2].equalsIgnoreCase(PAT_LONG)) {

						param.put(DATE_STYLE, "1");
						param.put(DATE_MODE, DATE_MODE_DATE);
						param.put(DATE_PARAMS, "1");
					} else if (patternString[2].equalsIgnoreCase(PAT_MED)) {

						param.put(DATE_STYLE, "2");
						param.put(DATE_MODE, DATE_MODE_DATE);
						param.put(DATE_PARAMS, "1");

					} else if (patternString[2].equalsIgnoreCase(PAT_SHORT)) {
						param.put(DATE_STYLE, "3");
						param.put(DATE_MODE, DATE_MODE_DATE);
						param.put(DATE_PARAMS, "1");
					}
				} else if (patternString[1].equalsIgnoreCase(PAT_DL)) {
					if (patternString[2].equalsIgnoreCase(PAT_FULL)) {

						param.put(DATE_STYLE, "0");
						param.put(DATE_MODE, DATE_MODE_DATE);
						param.put(DATE_PARAMS, "2");

					} else if (patternString[2].equalsIgnoreCase(PAT_LONG)) {

						param.put(DATE_STYLE, "1");
						param.put(DATE_MODE, DATE_MODE_DATE);
						param.put(DATE_PARAMS, "2");
					} else if (patternString[2].equalsIgnoreCase(PAT_MED)) {

						param.put(DATE_STYLE, "2");
						param.put(DATE_MODE, DATE_MODE_DATE);
						param.put(DATE_PARAMS, "2");

					} else if (patternString[2].equalsIgnoreCase(PAT_SHORT)) {

						param.put(DATE_STYLE, "3");
						param.put(DATE_MODE, DATE_MODE_DATE);
						param.put(DATE_PARAMS, "2");
					}

				} else if (patternString[1].equalsIgnoreCase(PAT_DLT)) {
					if (patternString[2].equalsIgnoreCase(PAT_FULL)) {

						param.put(DATE_STYLE, "0");
						param.put(DATE_MODE, DATE_MODE_DATE);
						param.put(DATE_PARAMS, "3");

					} else if (patternString[2].equalsIgnoreCase(PAT_LONG)) {

						param.put(DATE_STYLE, "1");
						param.put(DATE_MODE, DATE_MODE_DATE);
						param.put(DATE_PARAMS, "3");
					} else if (patternString[2].equalsIgnoreCase(PAT_MED)) {

						param.put(DATE_STYLE, "2");
						param.put(DATE_MODE, DATE_MODE_DATE);
						param.put(DATE_PARAMS, "3");

					} else if (patternString[2].equalsIgnoreCase(PAT_SHORT)) {

						param.put(DATE_STYLE, "3");
						param.put(DATE_MODE, DATE_MODE_DATE);
						param.put(DATE_PARAMS, "3");

					}

				}

			} else if (patternString[0].equalsIgnoreCase(PAT_DATETIME)) {
				if (patternString[1].equalsIgnoreCase(PAT_D)) {
					if (patternString[2].equalsIgnoreCase(PAT_FULL)) {

						param.put(DATE_STYLE, "0");
						param.put(DATE_MODE, DATE_MODE_DATETIME);
						param.put(DATE_PARAMS, "1");

					} else if (patternString[2].equalsIgnoreCase(PAT_LONG)) {

						param.put(DATE_STYLE, "1");
						param.put(DATE_MODE, DATE_MODE_DATETIME);
						param.put(DATE_PARAMS, "1");
					} else if (patternString[2].equalsIgnoreCase(PAT_MED)) {

						param.put(DATE_STYLE, "2");
						param.put(DATE_MODE, DATE_MODE_DATETIME);
						param.put(DATE_PARAMS, "1");

					} else if (patternString[2].equalsIgnoreCase(PAT_SHORT)) {

						param.put(DATE_STYLE, "3");
						param.put(DATE_MODE, DATE_MODE_DATETIME);
						param.put(DATE_PARAMS, "1");

					}

				} else if (patternString[1].equalsIgnoreCase(PAT_DL)) {
					if (patternString[2].equalsIgnoreCase(PAT_FULL)) {

						param.put(DATE_STYLE, "0");
						param.put(DATE_MODE, DATE_MODE_DATETIME);
						param.put(DATE_PARAMS, "2");

					} else if (patternString[2].equalsIgnoreCase(PAT_LONG)) {

						param.put(DATE_STYLE, "1");
						param.put(DATE_MODE, DATE_MODE_DATETIME);
						param.put(DATE_PARAMS, "2");
					} else if (patternString[2].equalsIgnoreCase(PAT_MED)) {

						param.put(DATE_STYLE, "2");
						param.put(DATE_MODE, DATE_MODE_DATETIME);
						param.put(DATE_PARAMS, "2");

					} else if (patternString[2].equalsIgnoreCase(PAT_SHORT)) {

						param.put(DATE_STYLE, "3");
						param.put(DATE_MODE, DATE_MODE_DATETIME);
						param.put(DATE_PARAMS, "2");
					}

				} else if (patternString[1].equalsIgnoreCase(PAT_DLT)) {
					if (patternString[2].equalsIgnoreCase(PAT_FULL)) {

						param.put(DATE_STYLE, "0");
						param.put(DATE_MODE, DATE_MODE_DATETIME);
						param.put(DATE_PARAMS, "3");

					} else if (patternString[2].equalsIgnoreCase(PAT_LONG)) {

						param.put(DATE_STYLE, "1");
						param.put(DATE_MODE, DATE_MODE_DATETIME);
						param.put(DATE_PARAMS, "3");
					} else if (patternString[2].equalsIgnoreCase(PAT_MED)) {

						param.put(DATE_STYLE, "2");
						param.put(DATE_MODE, DATE_MODE_DATETIME);
						param.put(DATE_PARAMS, "3");

					} else if (patternString[2].equalsIgnoreCase(PAT_SHORT)) {

						param.put(DATE_STYLE, "3");
						param.put(DATE_MODE, DATE_MODE_DATETIME);
						param.put(DATE_PARAMS, "3");
					}

				}

			} else if (patternString[0].equalsIgnoreCase(PAT_TIME)) {
				if (patternString[1].equalsIgnoreCase(PAT_D)) {
					if (patternString[2].equalsIgnoreCase(PAT_FULL)) {

						param.put(DATE_STYLE, "0");
						param.put(DATE_MODE, DATE_MODE_TIME);
						param.put(DATE_PARAMS, "1");

					} else if (patternString[2].equalsIgnoreCase(PAT_LONG)) {

						param.put(DATE_STYLE, "1");
						param.put(DATE_MODE, DATE_MODE_TIME);
						param.put(DATE_PARAMS, "1");
					} else if (patternString[2].equalsIgnoreCase(PAT_MED)) {

						param.put(DATE_STYLE, "2");
						param.put(DATE_MODE, DATE_MODE_TIME);
						param.put(DATE_PARAMS, "1");

					} else if (patternString[2].equalsIgnoreCase(PAT_SHORT)) {

						param.put(DATE_STYLE, "3");
						param.put(DATE_MODE, DATE_MODE_TIME);
						param.put(DATE_PARAMS, "1");

					}

				} else if (patternString[1].equalsIgnoreCase(PAT_DL)) {
					if (patternString[2].equalsIgnoreCase(PAT_FULL)) {

						param.put(DATE_STYLE, "0");
						param.put(DATE_MODE, DATE_MODE_TIME);
						param.put(DATE_PARAMS, "2");

					} else if (patternString[2].equalsIgnoreCase(PAT_LONG)) {

						param.put(DATE_STYLE, "1");
						param.put(DATE_MODE, DATE_MODE_TIME);
						param.put(DATE_PARAMS, "2");
					} else if (patternString[2].equalsIgnoreCase(PAT_MED)) {

						param.put(DATE_STYLE, "2");
						param.put(DATE_MODE, DATE_MODE_TIME);
						param.put(DATE_PARAMS, "2");

					} else if (patternString[2].equalsIgnoreCase(PAT_SHORT)) {

						param.put(DATE_STYLE, "3");
						param.put(DATE_MODE, DATE_MODE_TIME);
						param.put(DATE_PARAMS, "2");
					}

				} else if (patternString[1].equalsIgnoreCase(PAT_DLT)) {
					if (patternString[2].equalsIgnoreCase(PAT_FULL)) {

						param.put(DATE_STYLE, "0");
						param.put(DATE_MODE, DATE_MODE_TIME);
						param.put(DATE_PARAMS, "3");

					} else if (patternString[2].equalsIgnoreCase(PAT_LONG)) {

						param.put(DATE_STYLE, "1");
						param.put(DATE_MODE, DATE_MODE_TIME);
						param.put(DATE_PARAMS, "3");
					} else if (patternString[2].equalsIgnoreCase(PAT_MED)) {

						param.put(DATE_STYLE, "2");
						param.put(DATE_MODE, DATE_MODE_TIME);
						param.put(DATE_PARAMS, "3");

					} else if (patternString[2].equalsIgnoreCase(PAT_SHORT)) {

						param.put(DATE_STYLE, "3");
						param.put(DATE_MODE, DATE_MODE_TIME);
						param.put(DATE_PARAMS, "3");
					}

				}

			} else if (patternString[0].equalsIgnoreCase(PAT_2UTC)) {
				// Style 1 is set only so that setup finds all three keys; modes 3 to 5 ignore it.
				param.put(DATE_STYLE, "1");
				param.put(DATE_MODE, DATE_MODE_TOUTC);
				param.put(DATE_PARAMS, "1");
			} else if (patternString[0].equalsIgnoreCase(PAT_24H)) {
				param.put(DATE_STYLE, "1");
				param.put(DATE_MODE, DATE_MODE_TO24);
				param.put(DATE_PARAMS, "1");
			} else if (patternString[0].equalsIgnoreCase(PAT_AMPM)) {
				param.put(DATE_STYLE, "1");
				param.put(DATE_MODE, DATE_MODE_TOAMPM);
				param.put(DATE_PARAMS, "1");
			}
			// An unrecognized word leaves the map empty, so setup throws IllegalArgumentException
			// and the stored settings stay unchanged.
			setup(param);
		} else
			throw new IllegalArgumentException(
					"String parameter required for parsing");

	}
}
