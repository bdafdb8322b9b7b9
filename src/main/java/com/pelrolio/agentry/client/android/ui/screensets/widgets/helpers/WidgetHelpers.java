package com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.googlecode.melvono.widgets.DateSlider.DateSliderCore;
import com.googlecode.melvono.widgets.DateSlider.DateSliderMain;
import com.googlecode.melvono.widgets.DateSlider.util.CalendarUtil;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public final class WidgetHelpers {
   
   static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;
   
   private WidgetHelpers() {
   };
   
   public static void applyOurTheme(final Context context, final View view) {
      
      view.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
         
         @Override
         public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
            
            View title = LayoutInflater.from(context).inflate(R.layout.menu_title, null);
            ((TextView) title.findViewById(R.id.text)).setText("Edit Text");
            menu.setHeaderView(title);
         }
      });
   }
   
   /**
    * Convenience to handle DIP Conversion
    * 
    * @param context
    * @param dips
    * @return
    */
   public static int fromDIP(Context context, int dips) {
      
      return (int) (context.getResources().getDisplayMetrics().density * dips);
   }
   
   /**
    * Static WidgetHelpers Giving % of height
    * 
    * @param percentOfHeight
    * @return actual height
    */
   public static int fromPercentageHeight(Context context, int percentOfHeight) {
      
      return (int) (context.getResources().getDisplayMetrics().heightPixels * (percentOfHeight / 100.0f));
   }
   
   /**
    * Static WidgetHelpers Giving % of width
    * 
    * @param percentOfWidth
    * @return actual width
    */
   public static int fromPercentageWidth(Context context, int percentOfWidth) {
      
      return (int) (context.getResources().getDisplayMetrics().widthPixels * (percentOfWidth / 100.0f));
   }
   
   public static boolean sendOutFocus(ViewParent parent) {
      
      if (parent instanceof View) {
         return sendOutFocus((View) parent);
      }
      
      return false;
   }
   
   public static boolean sendOutFocus(View view) {
      
      if (view.isFocusableInTouchMode()) {
         view.requestFocus();
         return true;
      }
      else {
         return sendOutFocus(view.getParent());
      }
   }
   
   /**
    * Simple WidgetHelpers to dismiss the keyboard
    */
   public static void dismissKeyboard(Context context, View view) {
      
      if (view != null) {
         InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
         imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
      }
   }
   
   /**
    * Simple WidgetHelpers to show the keyboard
    */
   public static void showKeyboard(Context context, View view) {
      
      if (view != null) {
         InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
         imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
      }
   }
   
   public static void resetInputManagerForView(Context context, View view) {
      
      InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.restartInput(view);
   }
   
   public static View getCurrentFocus(View currentParent) {
      
      View childFocusView = null;
      ViewParent parent = currentParent.getParent();
      if (parent instanceof ViewGroup) {
         ViewGroup parentViewGroup = (ViewGroup) parent;
         childFocusView = parentViewGroup.getFocusedChild();
         if (childFocusView != null) {
            return parentViewGroup.getFocusedChild();
         }
         return WidgetHelpers.getCurrentFocus(parentViewGroup);
      }
      
      return null;
   }
   
   public static class StringUtils {
      
      /**
       * Returns a string from the strings.xml file given an id from the resources packaged
       * with the app.
       * 
       * @param stringManager A {@link Resources } object to manage the lookup in the Android manner
       * @param id The id of the string, usually provided by R.string.xxx
       * @param defaultString Returned when the string cannot be found
       * @return
       */
      public static String getStringFromIdSafely(Resources stringManager, int id, String defaultString) {
         
         String returnString = defaultString;
         
         try {
            returnString = stringManager.getString(id);
         }
         catch (Resources.NotFoundException e) {
            LOGGER.w("WidgetHelpers::StringUtils::getStringSafely",
                     "Resource not found: Try cleaning and rebuilding the project to get the string identifier.");
            LOGGER.w(
                     "WidgetHelpers::StringUtils::getStringSafely",
                     "Make sure you are using a R.string.xxx id, otherwise it's just Android deciding to be a pain-in-the-butt",
                     e);
         }
         
         return returnString;
      }
      
      /**
       * This method is intended for an edit text box that is an nnxnnxnn box (mmddyy-mm/dd/yyyy
       * and hhmmss-hh:mm:ss).
       * 
       * This will configure an UI element that this class is handling to support proper key
       * entry handling.
       * 
       * @param editText The view that this class needs to handle
       * @param doneProcessingMessage A handler callback interface to decouple the EditText logic
       */
      public static void configureNNxNNxNNEditText(final EditText editText, final int maxETlength,
               final boolean isDate, final boolean isTime, final DoneProcessingInterface doneProcessingMessage) {
         
         if (editText == null) {
            LOGGER.w("WidgetHelper~ConfigureNNxNNxNN_EditText", "( editText == null )");
            return;
         }
         
         TextWatcher tw = new TextWatcher() {
            private int _changeLocation = -1;
            private String _oldText     = "";
            
            public void afterTextChanged(Editable s) {
               
               String basedOnS = s.toString();
               if (_oldText.equals(basedOnS)) {
                  return;
               }
               
               // reject non-digit input by restoring the previous text
               if (_changeLocation < basedOnS.length() && !isNumber(basedOnS.charAt(_changeLocation))) {
                  int selectionStart = editText.getSelectionStart();
                  if (selectionStart >= maxETlength) {
                     selectionStart = maxETlength - 1;
                  }
                  editText.setText(_oldText);
                  editText.setSelection(selectionStart);
                  return;
               }
               
               if (s.length() > maxETlength) {
                  char[] myNewChar = basedOnS.toCharArray();
                  // Add a null char to strip before returning string
                  // because null char will have to be stripped.
                  char[] newChar = new char[basedOnS.length() + 1];
                  int j = 0;
                  
                  int toTrim = -1;
                  
                  // pick the character after the change to drop, skipping separators
                  switch (_changeLocation) {
                     case 0:
                        toTrim = 1;
                        break;
                     case 1:
                     case 2:
                        toTrim = 2;
                        break;
                     case 3:
                        toTrim = 4;
                        break;
                     case 4:
                     case 5:
                        toTrim = 5;
                        break;
                     case 6:
                        toTrim = 7;
                        break;
                     case 7:
                        toTrim = 8;
                        break;
                     case 8:
                        toTrim = 9;
                        break;
                     case 9:
                        toTrim = 10;
                        break;
                     case 10:
                        toTrim = 11;
                        break;
                  }
                  
                  for (int i = 0; i < myNewChar.length; i++) {
                     
                     if (i != toTrim) {
                        newChar[j] = myNewChar[i];
                        j += 1;
                     }
                  }
                  
                  // Place null char so it will get stripped by substring
                  newChar[maxETlength] = '\u0000';
                  String output = (new String(newChar)).substring(0, maxETlength);
                  
                  int selectionStart = editText.getSelectionStart();
                  if (selectionStart >= maxETlength) {
                     selectionStart = maxETlength - 1;
                  }
                  
                  if (isDate) {
                     output = new String(StringUtils.mmDDYYYYVerify(output));
                  }
                  else if (isTime) {
                     output = new String(StringUtils.timeVerify(output));
                  }
                  
                  editText.setText(output);
                  editText.setSelection(selectionStart);
               }
               
               doneProcessingMessage.doneProcessing(null);
            }
            
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
               
               _oldText = s.toString();
               
            }
            
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               
               _changeLocation = start;
               
            }
            
         };
         
         editText.addTextChangedListener(tw);
      }
      
      public static String mmDDYYYYVerify(String string) {
         
         if ("".equals(string)) {
            return "";
         }
         
         if (string.length() < 10) {
            return "";
         }
         
         String strDate = new String(string);
         
         String strMonth = strDate.substring(0, 2);
         String strDay = strDate.substring(3, 5);
         String strYear = strDate.substring(6);
         
         int intMonth = Integer.parseInt(strMonth);
         if (intMonth > 12) {
            strMonth = "12";
            intMonth = 12;
         }
         if (intMonth < 1) {
            strMonth = "01";
            intMonth = 1;
         }
         int intDay = Integer.parseInt(strDay);
         int intYear = Integer.parseInt(strYear);
         
         int feb = 0;
         
         if (intYear % 100 == 0) {
            if (intYear % 400 == 0) {
               feb = 29;
            }
            else {
               feb = 28;
            }
         }
         else {
            if (intYear % 4 == 0) {
               feb = 29;
            }
            else {
               feb = 28;
            }
         }
         
         if (intMonth == 4 || intMonth == 6 || intMonth == 9 || intMonth == 11) {
            if (intDay > 30) {
               strDay = "30";
            }
         }
         else if (intMonth != 2) {
            if (intDay > 31) {
               strDay = "31";
            }
         }
         else {
            if (intDay > feb) {
               strDay = Integer.toString(feb);
            }
         }
         
         if (intDay < 1) {
            strDay = "01";
         }
         
         while (strYear.length() < 4) {
            strYear = "0" + strYear;
         }
         
         strDate = strMonth + "/" + strDay + "/" + strYear;
         
         return strDate;
         
      }
      
      public static String timeVerify(String string) {
         
         if ("".equals(string)) {
            return "";
         }
         
         if (string.length() < 8) {
            return "";
         }
         
         String strDate = new String(string);
         
         String strHour = strDate.substring(0, 2);
         String strMin = strDate.substring(3, 5);
         String strSec = strDate.substring(6);
         
         int intHour = Integer.parseInt(strHour);
         int intMin = Integer.parseInt(strMin);
         int intSec = Integer.parseInt(strSec);
         
         if (intHour > 12) {
            strHour = "12";
            intHour = 12;
         }
         if (intHour < 1) {
            strHour = "01";
         }
         if (intMin > 59) {
            strMin = "59";
         }
         else if (intMin < 0) {
            strMin = "00";
         }
         if (intSec > 59) {
            strSec = "59";
         }
         else if (intSec < 0) {
            strSec = "00";
         }
         
         strDate = strHour + ":" + strMin + ":" + strSec;
         
         return strDate;
         
      }
      
      public static boolean isNumber(char a) {
         
         return (a >= '0' && a <= '9');
      }
      
   }
   
   public static class DateUtils {
      
      public static void setDateEditTextViaGregorianCalendar(EditText editText, GregorianCalendar gCalendar,
               boolean disabled) {
         
         LOGGER.i("541-WidgetHelpers:~:setDateEditTextViaGregorianCalendar", "run");
         
         if (editText == null) {
            LOGGER.w("541-WidgetHelpers:~:setDateEditTextViaGregorianCalendar", "( editText == null )");
            return;
         }
         
         if (gCalendar == null) {
            LOGGER.w("541-WidgetHelpers:~:setDateEditTextViaGregorianCalendar", "(gCalendar == null)");
            return;
         }
         
         String formatedDateString = gregorianCalendar2MMDDYYYY(gCalendar);
         
         LOGGER.i("541-WidgetHelpers:~:setDateEditTextViaGregorianCalendar", "date is " + formatedDateString);
         
         String currentDate = editText.getText().toString();
         int selectionStart = editText.getSelectionStart();
         if (selectionStart >= editText.length()) {
            selectionStart = editText.length() - 1;
         }
         if (selectionStart < 0) {
            selectionStart = 0;
         }
         
         if (!(currentDate.equals(formatedDateString))) {
            editText.setText(formatedDateString);
         }
         
         editText.setSelection(selectionStart);
         
         editText.setEnabled(!disabled);
         
      }
      
      public static String gregorianCalendar2MMDDYYYY(GregorianCalendar gCalendar) {
         
         if (gCalendar == null) {
            return "";
         }
         
         String formatString = "MM/dd/yyyy";
         
         SimpleDateFormat formatter = new SimpleDateFormat(formatString);
         String formatedDateString = new String(formatter.format(gCalendar.getTime()));
         
         return formatedDateString;
      }
      
      public static void setUpDateEntryForm(EditText whichForm) {
         
         if (whichForm == null) {
            LOGGER.w("WidgetHelpers::setUpDateEntryForm", "( whichForm == null )");
         }
         
         UIControlUtils.setUpBackspaceEater(whichForm);
      }
      
      public static GregorianCalendar getGregorianCalendarTheSaneWay(int year, int month, int dayofmonth) {
         
         GregorianCalendar gc = new GregorianCalendar();
         
         int month0Based = 0;
         
         switch (month) {
            
            case 1:
               month0Based = 0;
               break;
            case 2:
               month0Based = 1;
               break;
            case 3:
               month0Based = 2;
               break;
            case 4:
               month0Based = 3;
               break;
            case 5:
               month0Based = 4;
               break;
            case 6:
               month0Based = 5;
               break;
            case 7:
               month0Based = 6;
               break;
            case 8:
               month0Based = 7;
               break;
            case 9:
               month0Based = 8;
               break;
            case 10:
               month0Based = 9;
               break;
            case 11:
               month0Based = 10;
               break;
            case 12:
               month0Based = 11;
               break;
            
            default:
               return null;
         }
         
         gc.set(year, month0Based, dayofmonth);
         
         return gc;
      }
      
      public static int getMonthNoFromGregorianCalendar(GregorianCalendar gCalendar) {
         
         // GregorianCalendar.JANUARY = 0
         // GregorianCalendar.FEBRUARY = 1
         // GregorianCalendar.MARCH = 2
         // GregorianCalendar.APRIL = 3
         // GregorianCalendar.MAY = 4
         // GregorianCalendar.JUNE = 5
         // GregorianCalendar.JULY = 6
         // GregorianCalendar.AUGUST = 7
         // GregorianCalendar.SEPTEMBER = 8
         // GregorianCalendar.OCTOBER = 9
         // GregorianCalendar.NOVEMBER = 10
         // GregorianCalendar.DECEMBER = 11
         
         int month = gCalendar.get(GregorianCalendar.MONTH);
         
         switch (month) {
            
            case GregorianCalendar.JANUARY:
               return 1;
            case GregorianCalendar.FEBRUARY:
               return 2;
            case GregorianCalendar.MARCH:
               return 3;
            case GregorianCalendar.APRIL:
               return 4;
            case GregorianCalendar.MAY:
               return 5;
            case GregorianCalendar.JUNE:
               return 6;
            case GregorianCalendar.JULY:
               return 7;
            case GregorianCalendar.AUGUST:
               return 8;
            case GregorianCalendar.SEPTEMBER:
               return 9;
            case GregorianCalendar.OCTOBER:
               return 10;
            case GregorianCalendar.NOVEMBER:
               return 11;
            case GregorianCalendar.DECEMBER:
               return 12;
            
            default:
               return 0;
         }
         
      }
      
      public static GregorianCalendar convertMMDDYYYYToGregorianCalendar(String mmDDYYYY) {
         
         GregorianCalendar gc = new GregorianCalendar();
         
         SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
         try {
            gc.setTime(sdf.parse(mmDDYYYY));
         }
         catch (ParseException e) {
            gc = null;
         }
         
         return gc;
      }
      
      public static GregorianCalendar checkGregorianCalendarForDefault(GregorianCalendar gCalToCheck) {
         
         if (gCalToCheck == null) {
            return null;
         }
         
         int monthNo = WidgetHelpers.DateUtils.getMonthNoFromGregorianCalendar(gCalToCheck);
         int dayOfMonth = gCalToCheck.get(GregorianCalendar.DATE);
         int year = gCalToCheck.get(GregorianCalendar.YEAR);
         
         if (monthNo == 1 && dayOfMonth == 1 && year == 1) {
            LOGGER.v("jui-WidgetHelpers::DateUtils::checkGregorianCalendarForDefault", "1/1/1 detected");
            return new GregorianCalendar();
         }
         
         return gCalToCheck;
         
      }
   }
   
   public static class UIControlUtils {
      
      /**
       * Used for EditTexts that get bound to date-like values.
       * 
       * @param eatThis
       */
      public static void setUpBackspaceEater(View eatThis) {
         
         if (eatThis == null) {
            LOGGER.w("WidgetHelpers::UIControlUtils::setUpBackspaceEater", "I don't like eating null views!");
            return;
         }
         
         eatThis.setOnKeyListener(new View.OnKeyListener() {
            
            public boolean onKey(View v, int keyCode, KeyEvent event) {
               
               switch (keyCode) {
                  
                  case KeyEvent.KEYCODE_DEL:
                     return true;
                  
                  default:
                     return false;
                     
               }
            }
            
         });
      }
   }
   
   public static class AutosizeUtils {
      
      /**
       * the minimal chunk of code length that AutosizeUtils.heightForMultiLineText() will try to
       * wrap
       */
      private final static int SOFT_LINE_LENGTH_LIMIT = 500;
      
      /**
       * calculates a text height for use in TextViews and its variants. Can autosize multiline and
       * soft wrap the text using \n to designate `hard' line breaks
       * 
       * @param control TextView whose height is to be calculated
       * @param boxWidth available box width for text
       * @param honourNewlines whether to honour \n line breaks when wrapping (and whether to honour
       *           \n with multiline)
       * @param softWrapText whether to also treat whitespace as `soft' line break in wrapping
       * @return needed height
       */
      public static int heightForMultiLineText(TextView control, int boxWidth, boolean honourNewlines, boolean softWrapText) {
         
         int totalTextHeight;
         int numLines = 0;
         
         if (boxWidth <= 0) {
            return 0;
         }
         
         TextPaint textPaint = control.getPaint();
         CharSequence text = control.getText();
         
         if (softWrapText) {
            int wCursor = 0;
            
            do {
               CharSequence sub = text.subSequence(0, Math.min(text.length(), AutosizeUtils.SOFT_LINE_LENGTH_LIMIT));
               int breakCursor = textPaint.breakText(sub, 0, sub.length(), true, boxWidth, null);
               
               if (breakCursor == AutosizeUtils.SOFT_LINE_LENGTH_LIMIT) {
                  // If soft line length limit reached, measure from the
                  // complete source text before proceeding
                  breakCursor = textPaint.breakText(text, 0, text.length(), true, boxWidth, null);
               }
               
               wCursor = breakCursor;
               int offsetPlusOne = -1;
               
               if (honourNewlines) {
                  StringBuffer sb = new StringBuffer(text.subSequence(0, wCursor));
                  offsetPlusOne = sb.indexOf("\n");
                  
                  if (offsetPlusOne != -1) {
                     wCursor = offsetPlusOne + 1;
                     text = text.subSequence(wCursor, text.length());
                     wCursor = 0;
                  }
               }
               
               // skip non-whitespace if line can't be fully wrapped (limit reached) and no
               // hard line break encountered in last honourNewLine check
               if ((wCursor < text.length()) && (offsetPlusOne == -1)) {
                  
                  // Find first whitespace character in currentText going backwards
                  while (wCursor >= 0 && !Character.isWhitespace(text.charAt(wCursor))) {
                     --wCursor;
                  }
                  
                  if (wCursor == -1) {
                     // There's no whitespace in the wrappable subsequence anymore
                     // ---> send CW past wrappable subsequence to avoid chopping up words

                     text = text.subSequence(breakCursor, text.length());
                     
                  }
                  else {
                     // found whitespace ---> wcursor is push past and string trimmed */
                     text = text.subSequence(wCursor + 1, text.length());
                  }
                  wCursor = 0; /* force another non-wrapped line */
               }
               else if (wCursor == text.length()) {
                  wCursor = -1; /*
                                 * prevent non-wrapping cursor from kicking in if cursor is at
                                 * the end of line
                                 */
               }
               
               numLines++;
            }
            while (wCursor == 0);
         }
         else {
            if (honourNewlines) {
               numLines = 1;
               for (int i = 0; i < text.length(); ++i) {
                  if (text.charAt(i) == '\n') {
                     ++numLines;
                  }
               }
            }
         }
         
         totalTextHeight = numLines * (int) Math.ceil(textPaint.getFontSpacing());
         
         if (numLines > 1) {
            totalTextHeight += control.getCompoundPaddingBottom() + control.getCompoundPaddingTop();
            totalTextHeight += textPaint.getFontMetricsInt().descent;
         }
         
         return totalTextHeight;
      }
   }
   
   /**
    * TimeAndDateSpinnerControl
    * 
    * A simple wrapper on a dialog. puts the spinners (date picker and time picker) into one
    * dialog is pretty reusable. for communicating back the time, DateSet interface is used.
    * 
    * If user hits cancel, dateCancelled() will be called, otherwise dateSet() will be called.
    * 
    */
   
   public static class TimeAndDateSpinnerControl {
      
      public static final int CANCEL_BUTTON_PRESSED = -1;
      
      public enum FORMAT {
         FORMAT_DATEONLY, FORMAT_DATEHOURMINSEC, FORMAT_DATEHOURMIN, FORMAT_HOURMINSEC, FORMAT_DURATION_MINSECS, FORMAT_DURATION_HRMINSECS, FORMAT_DURATION_HRMIN
      }
      
      final Context    _context;
      
      FORMAT           _format;
      
      DateSet          _doneCallback;
      
      Dialog           _dialog;
      
      CharSequence     _title;
      
      CharSequence     _specialValueText;
      
      Calendar         _specialValueTime;
      
      CharSequence     _timeDisplayText;
      
      CharSequence     _doneButtonText;
      
      CharSequence     _cancelButtonText;
      
      CharSequence     _timeButtonText;
      
      CharSequence     _dateButtonText;
      
      CharSequence     _timeHourText;
      
      CharSequence     _timeMinuteText;
      
      CharSequence     _timeSecondText;
      
      Calendar         _initialTime;
      
      Calendar         _minTime;
      
      Calendar         _maxTime;
      
      public TimeAndDateSpinnerControl(Context context, FORMAT format, WidgetHelpers.DateSet doneCallback) {
         
         _context = context;
         _format = format;
         _doneCallback = doneCallback;
      }
      
      void chkTimeRange() {
         
         // make sure times are within a valid range of the time boundaries
         if (_initialTime != null) {
            if (_minTime != null) {
               if (_initialTime.getTimeInMillis() < _minTime.getTimeInMillis()) {
                  _initialTime.setTimeInMillis(_minTime.getTimeInMillis());
               }
            }
            if (_maxTime != null) {
               if (_initialTime.getTimeInMillis() > _maxTime.getTimeInMillis()) {
                  _initialTime.setTimeInMillis(_maxTime.getTimeInMillis());
               }
            }
         }
      }
      
      // get the dialog
      DateSliderCore getDialog() {
         
         chkTimeRange();
         
         // 'receive' the time from the spinner, then call the callback
         DateSliderCore.OnDateSetListener dateSetListener = new DateSliderCore.OnDateSetListener() {
            
            public void cancelled() {
               
               // no time was set, cancel was pressed
               if (_doneCallback != null) {
                  _doneCallback.dateCancelled();
               }
               _dialog = null;
            }
            
            public void onDateSet(DateSliderCore view, Calendar time, boolean isFinal) {
               
               GregorianCalendar gc = new GregorianCalendar();
               gc.setTime(time.getTime());
               
               if (_doneCallback != null) {
                  _doneCallback.dateSet(gc, isFinal);
               }
               _dialog = null;
            }
         };
         
         // set the format
         DateSliderMain.Config cfg = new DateSliderMain.Config();
         
         if (_format == FORMAT.FORMAT_DATEHOURMINSEC) {
            cfg.setHasHours();
            cfg.setHasSeconds();
         }
         else if (_format == FORMAT.FORMAT_DATEHOURMIN) {
            cfg.setHasHours();
         }
         else if (_format == FORMAT.FORMAT_HOURMINSEC) {
            // default has date
            cfg.setHasDate(false);
            cfg.setHasHours();
            cfg.setHasSeconds();
         }
         else if (_format == FORMAT.FORMAT_DURATION_MINSECS) {
            cfg.setIsDuration();
            cfg.setHasSeconds();
            int minHours;
            if (_maxTime == null) {
               // assume min duration of hours
               minHours = 1;
            }
            else {
               minHours = CalendarUtil.getDurNumHours(_maxTime);
            }
            if (minHours >= 1) {
               // only add hours, if there is a need due to a time interval >= 1 hr
               cfg.setHasHours();
            }
         }
         else if (_format == FORMAT.FORMAT_DURATION_HRMINSECS) {
            cfg.setIsDuration();
            cfg.setHasHours();
            cfg.setHasSeconds();
         }
         else if (_format == FORMAT.FORMAT_DURATION_HRMIN) {
            cfg.setIsDuration();
            cfg.setHasHours();
         }
         
         // determine if need to override Label Text for format
         if (_timeHourText != null) {
            cfg.setHourLabel(_timeHourText.toString());
         }
         if (_timeMinuteText != null) {
            cfg.setMinuteLabel(_timeMinuteText.toString());
         }
         if (_timeSecondText != null) {
            cfg.setSecondLabel(_timeSecondText.toString());
         }
         
         // display the time spinner dialog
         DateSliderCore dialog = new DateSliderMain(_context, cfg, dateSetListener, _initialTime, _minTime, _maxTime,
                  R.style.PopUpWindowDialog);
         
         if (_title != null) {
            dialog.setTitle(_title);
         }
         
         if (_timeDisplayText != null) {
            dialog.setTimeDisplay(_timeDisplayText);
         }
         
         if (_initialTime != null) {
            dialog.setTime(_initialTime);
         }
         
         if (_specialValueText != null && _specialValueTime != null) {
            dialog.setSpecialValue(_specialValueText, _specialValueTime);
         }
         dialog.setCancelable(true);
         return dialog;
      }
      
      public TimeAndDateSpinnerControl setInitialTime(Calendar time) {
         
         _initialTime = time;
         return this;
      }
      
      // Special value replaces a time in the dialog
      // if special value is not desired, set special value text to null or set _specialValueTime to
      // null
      public TimeAndDateSpinnerControl setSpecialValue(CharSequence valueText, Calendar time) {
         
         _specialValueText = valueText;
         _specialValueTime = time;
         return this;
      }
      
      public TimeAndDateSpinnerControl setSpecialValue(CharSequence valueText, String timeString) {
         
         Calendar time = CalendarUtil.getTimeFrom(timeString);
         if (time != null) {
            setSpecialValue(valueText, time);
         }
         return this;
      }
      
      public TimeAndDateSpinnerControl setTimeBoundary(Calendar minTime, Calendar maxTime) {
         
         _minTime = minTime;
         _maxTime = maxTime;
         return this;
      }
      
      public TimeAndDateSpinnerControl setTitle(CharSequence title) {
         
         _title = title;
         return this;
      }
      
      public TimeAndDateSpinnerControl setTimeDisplay(CharSequence displaytext) {
         
         _timeDisplayText = displaytext;
         return this;
      }
      
      public TimeAndDateSpinnerControl setDoneButtonText(CharSequence donebuttontext) {
         
         _doneButtonText = donebuttontext;
         return this;
      }
      
      public TimeAndDateSpinnerControl setCancelButtonText(CharSequence cancelbuttontext) {
         
         _cancelButtonText = cancelbuttontext;
         return this;
      }
      
      public TimeAndDateSpinnerControl setTimeButtonText(CharSequence text) {
         
         _timeButtonText = text;
         return this;
      }
      
      public TimeAndDateSpinnerControl setDateButtonText(CharSequence text) {
         
         _dateButtonText = text;
         return this;
      }
      
      public TimeAndDateSpinnerControl setTimeHourText(CharSequence labelText) {
         
         _timeHourText = labelText;
         return this;
      }
      
      public TimeAndDateSpinnerControl setTimeMinuteText(CharSequence labelText) {
         
         _timeMinuteText = labelText;
         return this;
      }
      
      public TimeAndDateSpinnerControl setTimeSecondText(CharSequence labelText) {
         
         _timeSecondText = labelText;
         return this;
      }
      
      // show the dialog
      public void show() {
         
         _dialog = getDialog();
         _dialog.show();
         
         if (_doneButtonText != null) {
            Button bt = (Button) _dialog.findViewById(R.id.dateSliderDoneButton);
            bt.setText(_doneButtonText);
         }
         
         if (_cancelButtonText != null) {
            Button bt = (Button) _dialog.findViewById(R.id.dateSliderCancelButton);
            bt.setText(_cancelButtonText);
         }
         
         if (_timeButtonText != null) {
            Button bt = (Button) _dialog.findViewById(R.id.timeButton);
            bt.setText(_timeButtonText);
         }
         
         if (_dateButtonText != null) {
            Button bt = (Button) _dialog.findViewById(R.id.dateButton);
            bt.setText(_dateButtonText);
         }
      }
      
      // dismiss the dialog
      public void dismiss() {
         
         if (_dialog != null) {
            _dialog.dismiss();
            _dialog = null;
         }
      }
      
      public boolean isShowing() {
         
         return (_dialog != null && _dialog.isShowing());
      }
   }
   
   public static interface DateSet {
      
      /**
       * @param time
       * @param isSpecialValue true when the special value was chosen
       */
      void dateSet(GregorianCalendar time, boolean isSpecialValue);
      
      void dateCancelled();
   }
}
