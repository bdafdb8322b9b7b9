package com.sap.maf.localeawarecontrols;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sap.maf.tools.formatters.MAFCurrencyFormatter;
import com.sap.maf.uicontrols.utils.ResourceIdResolver;
import com.sap.maf.uicontrols.view.MAFEditText;
import com.sap.maf.uicontrols.view.MAFFilterDialog;
import com.sap.maf.uicontrols.view.MAFSpinnerButton;
import com.sap.maf.utilities.logger.MAFLogger;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.xml.parsers.ParserConfigurationException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * This MAF composite control offers input functionality for capturing currency
 * amount values. It provides fields for amount and currency.
 */
public class MAFCurrencyEditView extends RelativeLayout implements MAFFilterDialog.ResultListener
{
    private Context             ctx;
    private boolean             oneLine;
    private String              title;
    private String              fv;
    private List<String>        currencyList         = new ArrayList<String>();
    private List<String>        currencyLongNameList = new ArrayList<String>();
    private int                 selectedCurrencyIndex;
    private ProgressDialog      progDialog;
    private MAFFilterDialog     searchDialog;
    private MAFEditText         amountText;
    private MAFSpinnerButton    button;

    private static final String LOG_TAG              = "MAFCurrencyEditView";
    private static final int    AMOUNT_TEXT_ID       = 1;
    private static final int    CURRENCY_BUTTON_ID   = 3;
    private static final String COMMA                = ",";
    private static final String DOT                  = ".";

    private static MAFCurrencyFormatter currencyFormatter;

    /**
     * Both separators come from the default locale when the view is created. Input handling and
     * parsing depend on them.
     */
    private char decimalSeparator = (new DecimalFormat()).getDecimalFormatSymbols().getDecimalSeparator();
    private char groupSeparator   = (new DecimalFormat()).getDecimalFormatSymbols().getGroupingSeparator();

    /**
     * constructor
     * 
     * @param ctx
     *            an Android Context object
     * @param oneLine
     *            if <code>true</code>, amount field and currency Control are
     *            laid out in one line.<br>
     *            if <code>false</code> amount field and currency Control are
     *            laid out in two lines:<br>
     *            line1: Amount field<br>
     *            line2: Currency Control
     * @param title
     *            the title of the currency selection dialog
     * @param flavor
     *            the flavor setting to be applied
     * @exception XmlPullParserException
     *                e
     */
    public MAFCurrencyEditView(final Context ctx, boolean oneLine, String title, String flavor)
            throws XmlPullParserException
    {
        super(ctx);
        this.ctx = ctx;
        this.title = title;
        if ( flavor != null && flavor.length() != 0 )
        {
            fv = flavor;
        }
        else
        {
            fv = "Currency";
        }
        this.oneLine = oneLine;

        // The formatter is static, so only the first instance loads it. Load errors are only
        // logged, and later instances do not retry.
        if ( currencyFormatter == null )
        {
            currencyFormatter = MAFCurrencyFormatter.getInstance(ctx);
            try
            {
                long ticks = System.currentTimeMillis();
                currencyFormatter.initWithSAPXML();
                ticks = System.currentTimeMillis() - ticks;
                MAFLogger.i("CURRENCY", "CURRENCY-INIT " + ticks);
            }
            catch ( IllegalStateException e)
            {
                MAFLogger.e(LOG_TAG, "Error in format-xml parsing!", e);
            }
            catch ( IOException e)
            {
                MAFLogger.e(LOG_TAG, "Error in format-xml access!", e);
            }
            catch ( ParserConfigurationException e)
            {
                MAFLogger.e(LOG_TAG, "Error in format-xml parsing!", e);
            }
        }
        searchDialog = createSearchDialog();
        setCurrencies();

        // Waits on the formatter's monitor until localization finishes, then rebuilds the currency
        // list. If a click opened the progress dialog meanwhile, it is dismissed here and the
        // selection dialog is shown. The rebuild and the dialog handling are posted to the UI
        // thread, and show() happens only when ctx is an Activity.
        Runnable r = new Runnable() {

            public void run()
            {
                if ( !MAFCurrencyFormatter.isLocalized() )
                {
                    synchronized ( currencyFormatter )
                    {
                        try
                        {
                            // Loops because a wake-up can arrive before isLocalized() becomes
                            // true.
                            while ( !MAFCurrencyFormatter.isLocalized() )
                            {
                                currencyFormatter.wait();
                            }
                        }
                        catch ( InterruptedException irEx)
                        {
                            MAFLogger.d(LOG_TAG, "InterruptedException in localization finish listener", irEx);
                        }
                        new Handler(Looper.getMainLooper()).post(new Runnable() {

                            public void run()
                            {
                                setCurrencies();
                                if ( progDialog != null && progDialog.isShowing() )
                                {
                                    progDialog.dismiss();
                                    if ( ctx instanceof Activity )
                                    {
                                        searchDialog.show();
                                    }
                                }
                            }
                        });
                    }
                }
            }
        };
        Thread t = new Thread(r);
        t.start();

        amountText = new MAFEditText(ctx) {
            @Override
            protected void onTextChanged(CharSequence s, int start, int lengthBefore, int lengthAfter)
            {
                super.onTextChanged(s, start, lengthBefore, lengthAfter);
                if ( s.toString().length() == 0 ) return;
                // A lone "," or "." becomes "0" plus the locale separator, with the caret after
                // it. For example, "." in a locale using ',' becomes "0,".
                if ( s.toString().trim().equals(COMMA) || s.toString().trim().equals(DOT) )
                {
                    StringBuffer temp = new StringBuffer("0");
                    temp.append(decimalSeparator);
                    amountText.setText(temp.toString());
                    amountText.setSelection(2);
                    return;
                }
                // setText fires onTextChanged with start 0, so this return stops the setText calls
                // below from reformatting recursively. A first character typed at position 0 is
                // not reformatted either.
                if ( start == 0 ) return;

                String before = s.toString().trim();
                // special handling for decimal separator (DOT)
                if ( before.endsWith(DOT) && !DOT.equals(String.valueOf(decimalSeparator)) )
                {
                    int length = before.length();
                    StringBuilder strBuilder = new StringBuilder(before);
                    strBuilder.replace(length - 1, length, String.valueOf(decimalSeparator));
                    before = strBuilder.toString();
                }
                // remove second decimal separator
                while ( before.indexOf(decimalSeparator) != before.lastIndexOf(decimalSeparator) )
                {
                    before = before.substring(0, before.length() - 1);
                }
                // Needs a non-empty currencyList. Until a selection is made, index 0, the first
                // currency in sorted order, drives the formatting.
                String amountStr = (MAFCurrencyFormatter.formatAmount(before,
                        currencyList.get(selectedCurrencyIndex)));

                amountText.setText(amountStr);
                amountText.setSelection(amountStr.length());
                MAFLogger.i("MAFEditText", "Amount set to: " + amountStr);
            }
        };
        // One listener instance is shared by every amount field.
        amountText.setKeyListener(MyNumberKeyListener.getInstance());
        amountText.setId(AMOUNT_TEXT_ID);
        int amountIdentifier = ResourceIdResolver.getResourceId(ctx, ResourceIdResolver.ResourceGroupEnum.string,
                "currency_input");
        amountText.setContentDescription(getResources().getString(amountIdentifier));
        button = new MAFSpinnerButton(ctx);

        if ( oneLine )
        {
            MAFLogger.i(LOG_TAG, "Oneline mode");
            amountText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT, 30.0f));
            button.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT, 70.0f));

            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout view = new LinearLayout(ctx);
            view.setLayoutParams(ll);
            view.setOrientation(LinearLayout.HORIZONTAL);
            view.setGravity(Gravity.BOTTOM);
            view.addView(amountText);
            view.addView(button);
            addView(view);
        }
        else
        {
            MAFLogger.i(LOG_TAG, "Twoline mode");
            RelativeLayout.LayoutParams tp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT);
            tp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            amountText.setLayoutParams(tp);

            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT);
            // BELOW and ALIGN_LEFT refer to the id assigned to amountText earlier.
            rp.addRule(RelativeLayout.BELOW, AMOUNT_TEXT_ID);
            rp.addRule(RelativeLayout.ALIGN_LEFT, AMOUNT_TEXT_ID);
            button.setGravity(Gravity.FILL_HORIZONTAL);
            button.setLayoutParams(rp);

            addView(amountText);
            addView(button);
        }

        button.setId(CURRENCY_BUTTON_ID);
        button.setFocusable(true);
        button.setClickable(true);
        button.requestFocus();
        button.setOnClickListener(new OnClickListener() {
            public void onClick(View v)
            {
                // Before localization is done, a click shows only a progress dialog. The
                // background thread opens the selection later.
                if ( MAFCurrencyFormatter.isLocalized() )
                {
                    searchDialog.setSelected(selectedCurrencyIndex);
                    searchDialog.show();
                }
                else
                {
                    progDialog = new ProgressDialog(ctx);
                    int pTextIdent = ResourceIdResolver.getResourceId(MAFCurrencyEditView.this.ctx,
                            ResourceIdResolver.ResourceGroupEnum.string, "progress_text");
                    String progText = getResources().getString(pTextIdent);
                    progDialog.setMessage(progText);
                    progDialog.setIndeterminate(true);
                    progDialog.setCancelable(true);
                    progDialog.show();
                }
            }
        });
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);

    }

    /**
     * constructor with one line default mode
     * 
     * @param ctx
     *            an Android Context object
     * @exception XmlPullParserException
     *                e
     */
    public MAFCurrencyEditView(Context ctx) throws XmlPullParserException
    {
        this(ctx, true, "Currency", "");
    }

    /**
     * creates the selection dialog
     * 
     * @return the search dialog
     */
    private MAFFilterDialog createSearchDialog()
    {
        MAFFilterDialog searchDialog = null;
        searchDialog = new MAFFilterDialog(getContext(), title, fv);
        searchDialog.setResultListener(this);
        return searchDialog;
    }

    /**
     * creates the list of currencies available for selection
     */
    private void setCurrencies()
    {
        List<String> supportedCurrencyList = currencyFormatter.getSupportedCurrencies();
        // TreeSet sorts the codes and drops duplicates. currencyList, currencyLongNameList and the
        // dialog rows match position for position, so one index addresses all three.
        SortedSet<String> sortedSet = new TreeSet<String>(supportedCurrencyList);
        currencyList = new ArrayList<String>(sortedSet);

        currencyLongNameList.clear();
        for (String currencyCode: currencyList)
        {
            // Currency.getInstance throws IllegalArgumentException for a code the platform does
            // not know.
            Currency currency = Currency.getInstance(currencyCode);
            StringBuffer buf = new StringBuffer();
            buf.append(currencyCode);
            buf.append(" (");
            buf.append(currencyFormatter.getLongName(currency));
            buf.append(")");
            currencyLongNameList.add(buf.toString());
        }
        searchDialog.setList(currencyLongNameList);
    }

    /**
     * Sets the hint to be shown in the amount field. Data entry helper text.
     * 
     * @param hint
     *            the string to be shown as hint
     */
    void setAmountHint(String hint)
    {
        amountText.setHint(hint);
    }

    /**
     * Sets the hint to be shown in the currency Control. Data entry helper
     * text.
     * 
     * @param hint
     *            the string to be shown as hint
     */
    void setCurrencyTypeHint(String hint)
    {
        button.setHint(hint);
    }

    /**
     * encapsulates the result handling for the
     * com.sap.maf.uicontrols.view.MAFFilterDialog
     * 
     * @see com.sap.maf.uicontrols.view.MAFFilterDialog.ResultListener#
     *      selectedResult(int)
     */
    @Override
    public void selectedResult(int index)
    {
        selectedCurrencyIndex = index;
        if ( oneLine )
        {
            button.setText(currencyList.get(index));
        }
        else
        {
            button.setText(currencyLongNameList.get(index));
        }
        // The dialog is recreated and the list rebuilt after each selection. The stored index
        // stays valid only because the rebuilt list has the same sorted order.
        searchDialog = createSearchDialog();
        setCurrencies();
        // Reformats the amount already entered to fit the newly chosen currency.
        String amountStr = MAFCurrencyFormatter.formatAmount(amountText.getText().toString(),
                currencyList.get(selectedCurrencyIndex));
        amountText.setText(amountStr);
    }

    /**
     * Sets the currency to be used in the application
     * 
     * @param curr
     *            the currency (ISO 4217) to be set
     * 
     * @exception IllegalArgumentException if the currency code is not supported
     */
    void setCurrencyType(Currency curr)
    {
        int index = currencyList.indexOf(curr.getCurrencyCode());
        if ( index == -1 )
        {
            throw new IllegalArgumentException("Currency code: " + curr.getCurrencyCode()
                    + " is not supported by SAP MAF library, check currencyformats.xml config file.");
        }
        else
        {
            selectedCurrencyIndex = index;
            if ( oneLine )
            {
                button.setText(currencyList.get(selectedCurrencyIndex));
            }
            else
            {
                button.setText(currencyLongNameList.get(selectedCurrencyIndex));
            }
            searchDialog.setSelected(selectedCurrencyIndex);
        }
    }

    /**
     * @return the Currency object associated to the Control
     */
    Currency getCurrency()
    {
        return Currency.getInstance(currencyList.get(selectedCurrencyIndex));
    }

    /**
     * @return returns the amount associated to the Control as double value
     */
    double getAmount()
    {
        return parseStringToDouble(amountText.getText().toString().trim());
    }

    /**
     * @return returns the amount associated to the Control as string
     */
    String getAmountAsString()
    {
        return amountText.getText().toString().trim();
    }

    /**
     * Sets the amount to be shown in the Control
     * 
     * @param amountStr
     *            the amount
     */
    void setAmount(String amountStr)
    {
        amountStr = MAFCurrencyFormatter.formatAmount(amountStr, currencyList.get(selectedCurrencyIndex));
        amountText.setText(amountStr);
        amountText.invalidate();
    }

    /**
     * Internal helper turns a string to double
     * 
     * @param str
     *            the string to be parsed
     * @return the double value
     */
    private double parseStringToDouble(String str)
    {
        double val = 0.0;
        // The separators are escaped because replaceAll takes a regex, where '.' would match any
        // character. With '.' grouping and ',' decimal, "1.234,56" becomes "1234.56".
        str = str.replaceAll(new String(new char[] { '\\', groupSeparator }), "");
        str = str.replaceAll(new String(new char[] { '\\', decimalSeparator }), ".");
        str = str.replaceAll("\\s", "");
        // An empty string or a lone "." yields 0.0. Any other leftover non-numeric text makes
        // parseDouble throw NumberFormatException.
        if ( str.length() != 0 && !str.equals("."))
        {
            val = Double.parseDouble(str);
        }
        return val;
    }

    /**
     * special digitKeyListener
     */
    private static class MyNumberKeyListener extends DigitsKeyListener
    {
        private static MyNumberKeyListener sInstance;
        private static final char[]        ACCEPTED_CHARS   = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '.',
        ','                               };

        /* (non-Javadoc)
         * @see android.text.method.DigitsKeyListener#getAcceptedChars()
         */
        @Override
        protected char[] getAcceptedChars()
        {
            // Returns a copy so callers cannot change the shared array.
            char[] tempArray = new char[ACCEPTED_CHARS.length];
            System.arraycopy(ACCEPTED_CHARS, 0, tempArray, 0, ACCEPTED_CHARS.length);
            return tempArray;
        }

        /**
         * @return singleton instance
         */
        public static MyNumberKeyListener getInstance()
        {
            if ( sInstance == null )
            {
                sInstance = new MyNumberKeyListener();
            }
            return sInstance;
        }

        /* (non-Javadoc)
         * @see android.text.method.DigitsKeyListener#getInputType()
         */
        @Override
        public int getInputType()
        {
            // Reports a numeric keyboard with a decimal point.
            return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
        }
    }
}
