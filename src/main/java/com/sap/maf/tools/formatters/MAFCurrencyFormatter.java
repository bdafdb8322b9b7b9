package com.sap.maf.tools.formatters;

import android.content.Context;

import com.sap.maf.tools.formatterapi.MAFFormatter;
import com.sap.maf.utilities.logger.MAFLogger;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Main MAF Currency formatter class. 
 * 
 * This tool handles currency formatting in Double and String format and, to some extent, currency code validation.
 * 
 * Currency configuration (decimals per currency) is read from the raw resource currencyformats.xml and can be
 * extended with a custom XML.
 * 
 * Currency long names can be localized: if the CURRENCY tag of the XML holds a bracketed key, e.g.
 * <CURRENCY> {build.string.currency.zm} </CURRENCY>
 * the key is looked up in the string resources. A key that can't be found stays as display value; an improperly
 * bracketed value leads to a null display value. 
 *
 */
public class MAFCurrencyFormatter implements MAFFormatter {

    private static final String LOG_TAG = "MAFCurrencyFormatter";

    /**
     * Shared by all instances and the localizer thread; filled by CurrencyParser, keyed by ISO
     * code as written in the XML, emptied by reset(). Only reset(), the parser's put and the
     * localizer lock it.
     */
    private static HashMap<String, CurrencyObject> currencyData = new HashMap<String,  MAFCurrencyFormatter.CurrencyObject>();

    // singleton instance holder
    private static class SingletonHolder {
        /**
         * The holder class loads on the first getInstance call, which gives lazy, thread-safe
         * creation of the single instance.
         */
        public static final MAFCurrencyFormatter instance = new MAFCurrencyFormatter();
    }
    
    public static final String PAT_AMOUNT = "AMOUNT";
    public static final String PAT_AMOUNTCURR = "AMOUNTCURR";
    public static final String PAT_LONGNAME = "LONGNAME";

    public static final String currencyCode = "CurrencyCode";
    public static final String currencyValue = "CurrencyValue";

    /**
     * Static, so the last parsePattern call sets it for every caller; while it is 0, format
     * returns null.
     */
    private static int formatMode = 0;

    private static final String DEF_FORMATTER_FILE = "currencyformats";

    private static final int DEFAULT_FRACTION_DIGITS = 2;

    /**
     * Replaced by every getInstance call; resource lookups during init and in the localizer thread
     * use whatever context was set last.
     */
    private static Context ctx = null;

    /**
     * Collects the text of the element being parsed and is emptied at every end tag. Being static,
     * it is shared by all parser instances.
     */
    private static StringBuffer parsedString = new StringBuffer();

    private static boolean isLocalized = false;

    /**
     * Minor units used only by formatCurrency; codes missing here get 2 digits. formatAmount takes
     * its digits from the XML data instead.
     */
    private static final HashMap<String, Integer> fractionMap = new HashMap<String, Integer>();

    /**
     * Captured once when the class loads; formatCurrency(double, String) keeps using it even if
     * the default locale changes later.
     */
    private static final Locale DEFAULT_LOCALE = Locale.getDefault();

    static {
        
        fractionMap.put("BHD",3);
        fractionMap.put("BYR",0);
        fractionMap.put("XOF",0);
        fractionMap.put("BIF",0);
        fractionMap.put("XAF",0);
        fractionMap.put("CLP",0);
        fractionMap.put("CLF",0);
        fractionMap.put("KMF",0);
        fractionMap.put("DJF",0);
        fractionMap.put("GNF",0);
        fractionMap.put("ISK",0);
        fractionMap.put("IQD",3);
        fractionMap.put("JPY",0);
        fractionMap.put("JOD",3);
        fractionMap.put("KRW",0);
        fractionMap.put("KWD",3);
        fractionMap.put("LYD",3);
        fractionMap.put("XPF",0);
        fractionMap.put("OMR",3);
        fractionMap.put("PYG",0);
        fractionMap.put("RWF",0);
        fractionMap.put("TND",3);
        fractionMap.put("UYI",0);
        fractionMap.put("VUV",0);
        fractionMap.put("VND",0);
    }

    /**
     * Long name localization is done in a separate thread named curLocalizer, started after the currency XML was parsed.
     * @return true once the long names were localized
     */
    public static boolean isLocalized() {
        // Set true by every localizer run and changed otherwise only through setLocalized. Callers
        // can wait on the singleton's monitor, which the localizer notifies.
        return isLocalized;
    }

    public static void setLocalized(boolean isLocalized) {
        MAFCurrencyFormatter.isLocalized = isLocalized;
    }

    @Override
    public void setup(Map<String, String> settings) {
        // not needed as we aren't doing any configuration of the formatter
    }

    @Override
    public void parsePattern(Object pattern) {
        // Non-String patterns throw; unknown strings leave the previous mode unchanged.
        if (!(pattern instanceof String)) {
            throw new IllegalArgumentException("String parameter required for parsing");
        }

        String patternString = (String) pattern;

        if (patternString.equalsIgnoreCase(PAT_AMOUNT)) {
            formatMode = 0x01;
        } else if (patternString.equalsIgnoreCase(PAT_AMOUNTCURR)) {
            formatMode = 0x02;
        } else if (patternString.equalsIgnoreCase(PAT_LONGNAME)) {

            formatMode = 0x03;
        }
    }

    @Override
    public String format(Map<String,String> settings)  throws IllegalArgumentException {
        // A missing code gives null, so Currency.getInstance throws NullPointerException; an
        // unknown code throws IllegalArgumentException.
        String isoCode = settings.get(currencyCode);
        Currency curr = Currency.getInstance(isoCode);
        String retval = null;
        switch (formatMode) {
        case 0x01:
            retval = formatAmount(settings.get(currencyValue), curr.getCurrencyCode());
            break;
        case 0x02:
            String val = settings.get(currencyValue);
            double dVal;
            try{
                // Double.parseDouble throws NullPointerException, not NumberFormatException, for a
                // missing value, so that case isn't wrapped.
                dVal = Double.parseDouble(val);
            }catch(NumberFormatException e){
                throw new IllegalArgumentException("Not a number string cannot be currency formatted!",e);
            }
            retval = formatCurrency(dVal, curr.getCurrencyCode());
            break;
        case 0x03:
            // Long name mode ignores CurrencyValue and returns null for codes not in the loaded
            // data.
            retval = getLongName(curr);
        }
        return retval;
    }

    private static String format(double num, String iso, Locale locale) {       
        MAFLogger.i(LOG_TAG, "format(" + num + "," + iso + "," + locale.getCountry() +")");
        
        int fractionDigits = 0; 
        if (MAFCurrencyFormatter.fractionMap.get(iso.toUpperCase(Locale.ENGLISH)) != null) {            
            fractionDigits = MAFCurrencyFormatter.fractionMap.get(iso.toUpperCase(Locale.ENGLISH));
            MAFLogger.i(LOG_TAG, "Fraction digits was set based on isoCode");
        } else {
            fractionDigits = DEFAULT_FRACTION_DIGITS;
        }
        
        // For codes passed by checkInputISOCode this doesn't throw, since the parser stores only
        // codes Currency.getInstance accepts.
        Currency currency = Currency.getInstance(iso);

        NumberFormat format = NumberFormat.getCurrencyInstance(locale);
        format.setCurrency(currency);
        // Equal minimum and maximum fix the digit count; extra digits are rounded (HALF_EVEN) and
        // missing ones padded with zeros, e.g. JPY 1234.6 shows 1,235 with the locale's symbol.
        format.setMinimumFractionDigits(fractionDigits);
        format.setMaximumFractionDigits(fractionDigits);
       
        return format.format(num);
    }
    
    /**
     * Basic format: removes grouping separators, whitespace and a leading zero, cuts fraction digits beyond the
     * currency's minor unit and regroups the integer part.
     * Can be used for input fields or other text views which need only a basic check before further processing. 
     * 
     * @param currValue a string representing a currency value
     * @param currIso a valid ISO 4217 currency code
     * @return a string representing a formatted amount
     */
    public static String formatAmount(String currValue, String currIso){
        // The code is validated before the value, so a bad code is reported even when the value is
        // null.
        checkInputISOCode(currIso);

        if (currValue == null) {
            MAFLogger.e(LOG_TAG, "Currency ISO code cannot be null or empty");
            throw new IllegalArgumentException("Invalid currency value");
        }          
        
        // Separators come from the default locale, not from the currency, so input must use the
        // default locale's symbols.
        DecimalFormat formatter = new DecimalFormat();
        char decSep = formatter.getDecimalFormatSymbols().getDecimalSeparator();
        char groupSep = formatter.getDecimalFormatSymbols().getGroupingSeparator();
        
        // The backslash makes the separator a literal in the regex; a bare '.' would match any
        // character. Example: "1.234.567" becomes "1234567".
        char[] groupSepArr = {'\\', groupSep};
        String groupSepStr = new String(groupSepArr);
        
        currValue = currValue.replaceAll(groupSepStr, "");
        if (currValue.length() > 1 ){
            // Drops one leading zero unless it starts a fraction: "0123" becomes "123", "0.5"
            // stays, "00123" becomes "0123".
            if (currValue.charAt(0) == '0' && currValue.charAt(1) != decSep) {
                currValue = currValue.substring(1);
            }
        }
        
        // get minor currency value from config file
        int maxFraction = Integer.parseInt(currencyData.get(currIso).getMinor());
        
        // get fraction digits from current value
        int curFraction = 0;     
        // Counts characters after the last decimal separator: in "12.345" it sits at index 2, so 6
        // - 2 - 1 = 3 fraction digits.
        String strippedValue = currValue.replaceAll("\\s", "");
        int curPos = strippedValue.lastIndexOf(decSep);
        if (curPos != -1) {
            curFraction = strippedValue.length() - curPos - 1;
        }
        
        StringBuffer tempBuff = new StringBuffer();
        tempBuff.append(currValue);
        
        // remove any invalid whitespaces
        String tempStr = tempBuff.toString().replaceAll("\\s", "");

        // Input made only of whitespace or grouping separators ends up as "0".
        if (tempStr.length() == 0) {
            tempStr = "0";
        }
        
        // remove extra fraction digits
        if (curFraction > maxFraction || (maxFraction == 0 && curPos != -1)) {
            // Extra fraction digits are cut, not rounded: "12.345" with a minor unit of 2 gives
            // "12.34"; with no minor unit the separator goes too: "1500.75" JPY gives "1500".
            int diff = (curFraction - maxFraction) + (maxFraction == 0 ? 1 : 0);
            tempStr = tempStr.substring(0,tempStr.length() - diff);
        }
        
        tempStr = formatIntegerPart(tempStr, groupSep, decSep);
        return tempStr;
    }
    
    /**
     * Splits off the fraction at the last decimal separator, strips grouping separators and
     * regroups the integer part using the default locale's grouping size.
     */
    private static String formatIntegerPart(String tempStr, char groupingSep, char decimalSep) {
        String decimalPart = null;
        int decPos = tempStr.lastIndexOf(decimalSep);
        // A separator at index 0, as in ".5", isn't split off; such short strings pass through
        // unchanged.
        if (decPos > 0) {
            decimalPart = tempStr.substring(decPos);
            tempStr = tempStr.substring(0, decPos);
        }

        if (tempStr.indexOf(groupingSep) > 0) {
            char[] rex = {'\\', groupingSep};
            String regex = new String(rex);
            tempStr = tempStr.replaceAll(regex, "");
        }

        String sign = "";
        if (tempStr.startsWith("-")) {
            sign = "-";
            tempStr = tempStr.substring(1);
        }

        int length = tempStr.length();
        // The grouping size comes from the default locale; 0 disables regrouping.
        DecimalFormat decfor = new DecimalFormat();
        // space between the grouping separators
        int groupingSize = decfor.getGroupingSize();
        
        StringBuffer finaltxt = new StringBuffer(sign);

        // strings not longer than groupingSize are taken over ungrouped
        int j = 0;
        // Worked example with a grouping size of 3: "1234567" gives extraChars 1 and groups 2,
        // writing "1" and "234", then the tail "567", i.e. 1,234,567.
        if (groupingSize > 0 && length > groupingSize) {
            int extraChars = (length % groupingSize);
            int groups = length / groupingSize;
            for (int i = 0; i < groups; i++) {
                int first = j;
                j = i * groupingSize + extraChars;
                // Skips the empty leading chunk when the length is a multiple of the group size,
                // so "123456" becomes 123,456 without a leading separator.
                if (first != j) {
                    finaltxt.append(tempStr.substring(first, j));
                    finaltxt.append(groupingSep);
                }
            }
            // The last group is always appended after the loop, which writes only the leading
            // groups.
            finaltxt.append(tempStr.substring(length - groupingSize));
        } else {
            finaltxt.append(tempStr);
        }

        if (decimalPart != null) {
            finaltxt.append(decimalPart);
        }

        return finaltxt.toString();
    }

    /**
     * Requires a non-blank code that is a key of the loaded data, matched case-sensitively;
     * formatting throws IllegalArgumentException until an init method has loaded data.
     */
    private static void checkInputISOCode(String currIso) {
        if (currIso == null || currIso.trim().length() == 0) {
            MAFLogger.e(LOG_TAG, "Currency ISO code cannot be null or empty");
            throw new IllegalArgumentException("Currency ISO code cannot be null or empty");
        }
        if (currencyData.isEmpty()) {
            MAFLogger.e(LOG_TAG, "Currency data is empty");
            throw new IllegalArgumentException("Currency data is empty");
        }
        if (currencyData.get(currIso) == null) {
            MAFLogger.e(LOG_TAG, "Currency ISO code " + currIso  + " is invalid");
            throw new IllegalArgumentException("Currency ISO code " + currIso  + " is invalid");
        }
    }

    private static void checkInputLocale(Locale loc) {
        if (loc == null) {
            MAFLogger.e(LOG_TAG, "Locale cannot be null");
            throw new IllegalArgumentException("Locale cannot be null");
        }
    }

    public static MAFCurrencyFormatter getInstance(Context context) {
        MAFCurrencyFormatter.ctx = context;
        return SingletonHolder.instance;
    }

    /**
     * Formats a currency number to a string representation using the default locale.
     * Fraction digits are taken from the per-currency decimals map, otherwise 2 are used;
     * the format (symbol, decimal separator, grouping separator) follows the default locale.
     * @param num The value to be currency formatted.
     * @param iso ISO 4217 currency codes.
     * @return a locale adjusted string representation of the current currency value
     * @throws IllegalArgumentException if ISO currency code isn't supported
     */
    public static String formatCurrency(double num, String iso) {
        checkInputISOCode(iso);
        return format(num, iso, DEFAULT_LOCALE);
    }

    /**
     * Formats a currency number to a string representation without any currency symbol.
     * The maximum fraction digits are the currency's minor unit from the XML configuration;
     * decimal and separator groups are all locale formatted. 
     * @param d The value to be formatted.
     * @param iso ISO 4217 currency codes.
     * @return a string representation of the current number, group / decimals according to its currency code, no currency symbol
     * @throws IllegalArgumentException if ISO currency code isn't supported
     */
    public static String formatAmount(double d, String iso){
        checkInputISOCode(iso);
        DecimalFormatSymbols info = new DecimalFormat().getDecimalFormatSymbols();
        char decimalSeparator = info.getDecimalSeparator();

        DecimalFormat formatter = new DecimalFormat();
        // Minimum digits follow the value's own text: 12.0 gives "12.0", so curFraction is 1 and
        // the result is "12.0" before the trailing zero and the separator are stripped to "12".
        String str = String.valueOf(d);      
        int pos = str.lastIndexOf('.');
        int curFraction = 0;  
        if (pos != -1) {
            curFraction = str.length() - pos - 1;
        }       
        double value = Double.parseDouble(str);
        int maxFraction = Integer.parseInt(currencyData.get(iso).getMinor());
        
        // minimum fraction digits as present in the value
        formatter.setMinimumFractionDigits(curFraction);    
        // maximum fraction digits from the currency's minor unit
        formatter.setMaximumFractionDigits(maxFraction);
        // Since the maximum was set after the minimum, a minimum above the minor unit is lowered
        // to it: 1.2345 with a minor unit of 2 gives 1.23.
        String result = formatter.format(value);
        // Zeros are stripped only while a decimal separator is present, so the zeros of an integer
        // like 100 stay.
        while(result.indexOf(decimalSeparator) != -1 && result.endsWith("0") ){
            result = result.substring(0, result.length() -1);
        }
      
        //remove char, if not required to show fraction digits
        if(result.endsWith(String.valueOf(decimalSeparator))){
            result = result.substring(0, result.length() -1);
        }
        return result;
    }

    /**
     * Formats a currency number to a string representation using the input locale.
     * Fraction digits are taken from the per-currency decimals map, otherwise 2 are used;
     * the format (symbol, decimal separator, grouping separator) follows the input locale.
     * The ISO code must be present in the loaded currency data.
     * @param num The value to be currency formatted.
     * @param iso ISO 4217 currency codes.
     * @param loc Locale used for formatting.
     * @return a locale adjusted string representation of the current currency value
     * @throws IllegalArgumentException if ISO currency code or locale isn't valid
     */
    public static String formatCurrency(double num, String iso, Locale loc) {
        checkInputISOCode(iso);
        checkInputLocale(loc);
        return format(num, iso, loc);
    }

    /**
     * Reset currency database
     */
    public void reset() {
        // Only the XML data is cleared; fractionMap changes and the localized flag remain.
        if (currencyData != null) {
            synchronized (currencyData) {
                currencyData.clear();
            }
        }
    }

    /**
     * Init currency XML database from the raw resource currencyformats, unless data is already loaded
     * @throws IllegalStateException Context is null
     * @throws IOException XML file not found or xml cannot be parsed
     * @throws ParserConfigurationException XML pullParser cannot be configured
     * @throws XmlPullParserException XML pullParser cannot be initialized
     */
    public void initWithSAPXML() throws IllegalStateException, IOException, ParserConfigurationException, XmlPullParserException {
        // Data already loaded suppresses reloading; call reset() first to read the file again.
        if (!currencyData.isEmpty()) {
            return;
        }

        int id = ResourceIdResolver.getResourceId(ctx, ResourceIdResolver.ResourceGroupEnum.raw, MAFCurrencyFormatter.DEF_FORMATTER_FILE);
        // Without the raw resource nothing is loaded, and later checks fail with "Currency data is
        // empty".
        if (id > 0) {
            InputStream is = ctx.getResources().openRawResource(id);
            if (is != null) {
                try {
                    parseFormatXml(is);
                } finally {
                    is.close();
                }
            }
        }
    }

    /**
     * Init currency XML database from custom XML 
     * @throws IllegalStateException Context is null - i.e. formatter wasn't initialized with a valid android context
     * @throws IOException XML file not found or xml cannot be parsed
     * @throws ParserConfigurationException XML pullParser cannot be configured
     * @throws XmlPullParserException XML pullParser cannot be initialized
     */
    public void initWithCustomXML(InputStream custXmlStream) throws ParserConfigurationException, IOException, IllegalStateException, XmlPullParserException {
        MAFLogger.i(LOG_TAG, "Update formatter information from a custom xml");
        // Defaults are loaded first, so custom entries replace those with the same ISO code and
        // add new ones; the rest stays.
        initWithSAPXML();
        parseFormatXml(custXmlStream);
        MAFLogger.d(LOG_TAG, "Custom xml update process was successfull");
    }

    private void parseFormatXml(InputStream xmlInput)
            throws ParserConfigurationException, IOException, XmlPullParserException {
        XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
        pullParserFactory.setNamespaceAware(true);
        XmlPullParser xpp = pullParserFactory.newPullParser();

        // Each parse that reaches the end of the document starts another localizer thread.
        CurrencyParser curParser = new CurrencyParser();
        // then parse
        curParser.parse(xpp, xmlInput);
    }

    public List<String> getSupportedCurrencies(){
        // A copy in no defined order; changing it doesn't affect the loaded data.
        List<String> currencyCodes = new ArrayList<String>();
        currencyCodes.addAll(currencyData.keySet());
        return currencyCodes;
    }

    /**
     * @param amount The value to be written.
     * @return the amount as formatAmount(String) reads it: in the default locale's decimal
     *         separator, without grouping or exponent, e.g. 1.0E7 as "10000000".
     */
    public static String toAmountText(double amount){
        DecimalFormat plainFormat = new DecimalFormat();
        plainFormat.setGroupingUsed(false);
        plainFormat.setMaximumFractionDigits(Integer.MAX_VALUE);
        return plainFormat.format(amount);
    }

    /**
     * Formats an amount for the given currency without currency symbol.
     * @param amount The value to be formatted.
     * @param curr Currency whose minor unit is used.
     * @return the formatted amount.
     */
    public String getFormattedCurrency(double amount, Currency curr){
        String out = MAFCurrencyFormatter.formatAmount(toAmountText(amount), curr.getCurrencyCode());
        char decSep = new DecimalFormat().getDecimalFormatSymbols().getDecimalSeparator();
        // Removes the last two characters: "12.0" becomes "12".
        if(out.endsWith(decSep + "0")){
            out = out.substring(0, out.length() - 2);
        }
        return out;
    }

    /**
     * Get currency long name (as defined in the currency XML configuration)
     * @param curr Currency to be long named.
     * @return the long name version of the current currency.
     */
    public String getLongName(Currency curr){
        // Null when the code isn't loaded or its bracketed key was malformed; before the localizer
        // finishes it may still hold the raw XML text.
        String retVal = null;
        if (currencyData.containsKey(curr.getCurrencyCode())) {          
            CurrencyObject o = currencyData.get(curr.getCurrencyCode());
            retVal = o.getLongName();
        } else {
            MAFLogger.d(LOG_TAG, "ISO Code not supported");
        }
        return retVal;
    }

    /**
     * Set currency decimal digits programatically. 
     * @param isoCode - a valid ISO 4217 currency code
     * @param minorCcyUnit - the currency default number of minor units
     */
    public static void setCurrencyDecimals(String isoCode, int minorCcyUnit) {
        // Only codes present in the loaded data are accepted; the value affects formatCurrency
        // only, not formatAmount.
        checkInputISOCode(isoCode);
        (MAFCurrencyFormatter.fractionMap).put(isoCode, minorCcyUnit);

        MAFLogger.i(LOG_TAG, "");
    }

    /**
     * Removes the programmatically set decimal digits of a currency
     *
     * @param isoCcyString a valid ISO 4217 currency code
     * @throws IllegalArgumentException if the ISO CCY string isn't valid
     */
    public static void removeCurrencyDecimals(String isoCcyString) {
        checkInputISOCode(isoCcyString);
        // Also removes the built-in entries from the static block: after removing JPY,
        // formatCurrency uses 2 digits for it.
        fractionMap.remove(isoCcyString);
    }

    /**
     * One ISO_CURRENCY entry of the XML, with every value kept as the raw element text.
     */
    private class CurrencyObject{
        private String iso_code;
        @Override
        public String toString(){
            return (iso_code + " (" + long_name + ")");
        }

        public String getIsoCode() {
            return iso_code;
        }

        public String getMinor() {
            return minor;
        }

        public String getLongName() {
            return long_name;
        }

        private String minor;

        private String long_name;

        private String country;

        private CurrencyObject(){
            iso_code = null;
            minor = null;
            long_name = null;
            country = null;
        }

        private void setIsoCode(String iso_code) {
            this.iso_code = iso_code;
        }

        private void setMinor(String minor) {
            this.minor = minor;
        }

        private void setLongName(String long_name) {
            this.long_name = long_name;
        }
        
        public String getCountry() {
            return country;
        }
        
        public void setCountry(String country) {
            this.country = country;
        }
    }


    // Xml parsing handlers for processing the currency XML configuration

    public class CurrencyParser {
        /**
         * Mark which field the buffered text belongs to; each is cleared at the next end tag.
         */
        private boolean tag_iso = false;
        private boolean tag_currency = false;
        private boolean tag_minor = false;
        private boolean tag_entity = false;

        private static final String TAG_ISO_CODE = "ALPHABETIC_CODE";
        private static final String TAG_ISOCCY = "ISO_CURRENCY";
        private static final String TAG_CURRENCY = "CURRENCY";
        private static final String TAG_MINOR_UNIT = "MINOR_UNIT";
        private static final String TAG_ENTITY = "ENTITY";

        /**
         * The entry being built; a new one is created at each ISO_CURRENCY start tag.
         */
        private CurrencyObject _co;

        private static final String CURLY_BRACKET_OPEN = "{";
        private static final String CURLY_BRACKET_CLOSE = "}";
       /**
        * Replaces every long name with its resolved form while holding the data lock, then sets
        * the flag and wakes threads waiting on the formatter. A later run sees names without
        * brackets and keeps them.
        */
       Runnable curLocalizer = new Runnable() {
            @Override
            public void run() {
                synchronized (currencyData) {
                    Iterator<String> it = currencyData.keySet().iterator();
                    while (it.hasNext()) {
                        CurrencyObject o =  currencyData.get(it.next());
                        String longName = o.getLongName();
                        longName = getLocalizedCurrencyName(longName);
                        o.setLongName(longName);
                    }
                }
                synchronized (MAFCurrencyFormatter.this) {
                    MAFCurrencyFormatter.setLocalized(true);
                    MAFCurrencyFormatter.this.notifyAll();
                }
            }
        };

        public void parse(XmlPullParser xpp, InputStream is)
                throws XmlPullParserException, IOException {
            boolean done = false;

            xpp.setInput(is, null);
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT && !done) {
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String name = xpp.getName();
                    if (name.equalsIgnoreCase(TAG_ISOCCY)) {
                        _co = new CurrencyObject();
                    } else if (name.equalsIgnoreCase(TAG_ISO_CODE)) {
                        tag_iso = true;
                    } else if (name.equalsIgnoreCase(TAG_CURRENCY)) {
                        tag_currency = true;
                    } else if (name.equalsIgnoreCase(TAG_MINOR_UNIT)) {
                        tag_minor = true;
                    } else if (name.equalsIgnoreCase(TAG_ENTITY)) {
                        tag_entity = true;
                    }

                    // The text is read right away so the end tag handler finds it in parsedString.
                    if (tag_iso || tag_currency || tag_minor || tag_entity) {
                        eventType = xpp.next();
                        if (eventType != XmlPullParser.TEXT) {
                            continue;
                        }
                        parsedString.append(xpp.getText());
                    }
                    break;

                case XmlPullParser.END_TAG:
                    name = xpp.getName();
                    // End tags are matched by the set flag, not by name; only ISO_CURRENCY is
                    // checked by name.
                    if (tag_iso) {
                        _co.setIsoCode(parsedString.toString());
                        tag_iso = false;
                    } else if (tag_currency) {
                        _co.setLongName(parsedString.toString());
                        tag_currency = false;
                    } else if (tag_minor) {
                        _co.setMinor(parsedString.toString());
                        //correct currency minor units, if not in range
                        if ((_co.getMinor().length()>1) || !_co.getMinor().matches("^(0|[1-9][0-9]*)$")) {
                            // Anything but a single digit becomes 2: "3" stays, while "10", "-1"
                            // and " 3" become "2".
                            _co.setMinor("2");
                        }
                        tag_minor = false;
                    } else if (tag_entity) {
                        _co.setCountry(parsedString.toString());
                        tag_entity = false;
                    } else if (name.equalsIgnoreCase(TAG_ISOCCY)) {
                        try{
                            // Entries without ALPHABETIC_CODE, and codes java.util.Currency
                            // rejects, are dropped; a repeated code replaces the earlier entry.
                            if(_co.getIsoCode() != null){
                                //check if it's a valid ISO code for the current platform
                                Currency.getInstance(_co.getIsoCode());
                                synchronized (currencyData) {
                                    currencyData.put(_co.getIsoCode(), _co);
                                }
                            }
                        }catch(IllegalArgumentException e){    
                            //not a currency recognized by the current platform
                            MAFLogger.d(LOG_TAG, e.getMessage());
                        }
                    }
                    // Clearing at every end tag keeps text from one element out of the next.
                    parsedString.delete(0, parsedString.length());
                    break;

                case XmlPullParser.END_DOCUMENT:
                    done = true;
                    break;
                default:
                    break;
                }
                eventType = xpp.next();
            }
            // Reached only after a full parse; an exception propagates before the thread starts.
            if (eventType == XmlPullParser.END_DOCUMENT) {
                new Thread(curLocalizer).start();
            }
        }

        /**
         * Resolves a bracketed resource key, e.g. {key}, to its localized string.
         * Unbracketed values are returned unchanged, improperly bracketed ones yield null.
         */
        private String getLocalizedCurrencyName(String key) {
            String labelKey = null;
            if (key == null) {
                return null;
            }
            // Lookup string localization
            int openingBracket = key.indexOf(MAFCurrencyFormatter.CurrencyParser.CURLY_BRACKET_OPEN);
            int closingBracket = key.indexOf(MAFCurrencyFormatter.CurrencyParser.CURLY_BRACKET_CLOSE);

            // " {build.string.currency.zm} " yields the key build.string.currency.zm; if no string
            // resource has that name, the key without brackets is kept.
            if (openingBracket > -1 && closingBracket > -1) {
                labelKey = key.substring(
                        openingBracket + MAFCurrencyFormatter.CurrencyParser.CURLY_BRACKET_OPEN.length(), closingBracket);
                int id = ResourceIdResolver.getResourceId(ctx,
                        ResourceIdResolver.ResourceGroupEnum.string, labelKey);
                if (id > 0) {
                    labelKey = ctx.getResources().getString(id);
                }
            } else if (openingBracket < 0 && closingBracket < 0) {
                labelKey = key;
                MAFLogger.w(LOG_TAG, "Currency xml contains a non-localized string value!");
            } else {
                // something is wrong in the datasource
                labelKey = null;
                MAFLogger.e(LOG_TAG, "Invalid country xml, the label <" + key + "> key isn't properly bracketed!!!");
            }
            return labelKey;
        }
    }
}
