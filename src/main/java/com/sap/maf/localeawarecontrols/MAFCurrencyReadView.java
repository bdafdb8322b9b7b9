package com.sap.maf.localeawarecontrols;

import android.content.Context;
import android.widget.RelativeLayout;

import com.sap.maf.tools.formatters.MAFCurrencyFormatter;
import com.sap.maf.uicontrols.view.MAFTextView;
import com.sap.maf.utilities.logger.MAFLogger;

import java.io.IOException;
import java.util.Currency;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * This MAF composite control offers output functionality for displaying
 * currency amount information.
 */
public class MAFCurrencyReadView extends RelativeLayout
{

    private static final String    LOG_TAG             = "MAFCurrencyReadView";

    private MAFTextView            amountTextView;
    private MAFTextView            labelTextView;
    private MAFTextView            isoLongNameTextView;
    private MAFTextView            isoLabelTextView;

    private boolean                oneLine;

    private static final int       AMOUNT_TEXT_ID    = 1;
    private static final int       LABEL_ID          = 2;
    private static final int       ISO_LONGNAME_ID   = 3;

    /**
     * Starts with the currency of the default locale. Currency.getInstance throws
     * IllegalArgumentException if that locale's country is not supported.
     */
    private Currency               currentCurrency   = Currency.getInstance(Locale.getDefault());
    private String                 currentAmount;
    /** The amount as formatAmount(String) reads it: in the default locale's symbols, no exponent. */
    private String                 typedAmount;

    private static MAFCurrencyFormatter formatter;

    /**
     * Constructor
     * 
     * @param ctx
     *            an Android Context object
     * @param oneLine
     *            if <code>true</code> AMOUNT and ISO-Code are displayed in
     *            one line, followed by LABEL.<br>
     *            if <code>false</code> AMOUNT LABEL (ISO-Code LONGNAME)
     *            ISOLABEL are displayed on multiple lines:<br>
     *            line1: AMOUNT<br>
     *            line2: LABEL<br>
     *            line3: ISO-Code LONGNAME<br>
     *            line4: ISOLABEL<br>
     * @param flavor
     *            the flavor setting to be applied
     * @exception XmlPullParserException
     *                e
     */
    public MAFCurrencyReadView(final Context ctx, boolean oneLine, String flavor) throws XmlPullParserException
    {
        super(ctx);
        if ( flavor == null || flavor.length() == 0 )
        {
            flavor = "Currency";
        }

        // The formatter is static, so only the first instance loads it. Load errors are only
        // logged, and later instances do not retry.
        if ( formatter == null )
        {
            formatter = MAFCurrencyFormatter.getInstance(ctx);
            try
            {
                formatter.initWithSAPXML();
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

        this.oneLine = oneLine;

        amountTextView = new MAFTextView(ctx);
        amountTextView.setId(AMOUNT_TEXT_ID);
        RelativeLayout.LayoutParams rp0 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        rp0.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        amountTextView.setLayoutParams(rp0);
        amountTextView.setFocusable(true);
        addView(amountTextView);

        labelTextView = new MAFTextView(ctx, flavor);
        // Placeholder text shown until setLabel is called.
        labelTextView.setText("LABEL");
        labelTextView.setId(LABEL_ID);
        RelativeLayout.LayoutParams rp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // BELOW refers to the id set on amountTextView above; it places the label on the second
        // line.
        rp1.addRule(RelativeLayout.BELOW, AMOUNT_TEXT_ID);
        rp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        labelTextView.setLayoutParams(rp1);
        labelTextView.setFocusable(true);
        addView(labelTextView);

        // The ISO views exist only in multi-line mode. Methods that use them must check oneLine
        // first, or they dereference null.
        if ( !oneLine ) // add additional lines
        {
            isoLongNameTextView = new MAFTextView(ctx);
            RelativeLayout.LayoutParams rp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            rp2.addRule(RelativeLayout.BELOW, LABEL_ID);
            rp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            isoLongNameTextView.setLayoutParams(rp2);
            isoLongNameTextView.setId(ISO_LONGNAME_ID);
            isoLongNameTextView.setFocusable(true);
            addView(isoLongNameTextView);

            isoLabelTextView = new MAFTextView(ctx, flavor);
            RelativeLayout.LayoutParams rp3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            rp3.addRule(RelativeLayout.BELOW, ISO_LONGNAME_ID);
            rp3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            isoLabelTextView.setLayoutParams(rp3);
            isoLabelTextView.setFocusable(true);
            addView(isoLabelTextView);
        }
    }

    /**
     * constructor
     * 
     * displays currency in one line
     * 
     * @param ctx
     *            an Android Context object
     * 
     * @exception XmlPullParserException
     *                e
     */
    public MAFCurrencyReadView(Context ctx) throws XmlPullParserException
    {
        this(ctx, true); // default one line mode
    }

    /**
     * constructor
     * 
     * @param ctx
     *            an Android Context object
     * @param oneLine
     *            if <code>true</code> AMOUNT and ISO-Code are displayed in
     *            one line, followed by LABEL.<br>
     *            if <code>false</code> AMOUNT LABEL (ISO-Code LONGNAME)
     *            ISOLABEL are displayed on multiple lines:<br>
     *            line1: AMOUNT<br>
     *            line2: LABEL<br>
     *            line3: ISO-Code LONGNAME<br>
     *            line4: ISOLABEL<br>
     * 
     * @exception XmlPullParserException
     *                e
     */
    public MAFCurrencyReadView(Context ctx, boolean oneLine) throws XmlPullParserException
    {
        this(ctx, oneLine, "");
    }

    /**
     * @param amount
     *            the amount to be set
     */
    void setAmount(double amount)
    {
        // Stores the String.valueOf text, which getAmount parses back. For example, 1234.5 becomes
        // "1234.5" and 1.0E7 becomes "1.0E7".
        currentAmount = String.valueOf(amount);
        typedAmount = MAFCurrencyFormatter.toAmountText(amount);

        if ( oneLine )
        {
            // One-line mode shows the formatted amount followed by the ISO code, as in amount plus
            // " EUR".
            amountTextView.setText(MAFCurrencyFormatter.formatAmount(amount, currentCurrency.getCurrencyCode()) + " "
                    + currentCurrency.getCurrencyCode());
        }
        else
        {
            amountTextView.setText(MAFCurrencyFormatter.formatAmount(amount, currentCurrency.getCurrencyCode()));
            isoLongNameTextView.setText(currentCurrency.getCurrencyCode() + " ("
                    + formatter.getLongName(currentCurrency) + ")");
        }

        MAFLogger.i(LOG_TAG, "Amount set to: " + amountTextView.getText().toString());
    }

    /**
     * @param str
     *            the amount to be set as string
     */
    void setAmount(String str)
    {
        currentAmount = str;
        typedAmount = str;

        if ( oneLine )
        {
            amountTextView.setText(MAFCurrencyFormatter.formatAmount(str, currentCurrency.getCurrencyCode()) + " "
                    + currentCurrency.getCurrencyCode());
        }
        else
        {
            amountTextView.setText(MAFCurrencyFormatter.formatAmount(str, currentCurrency.getCurrencyCode()));
            isoLongNameTextView.setText(currentCurrency.getCurrencyCode() + " ("
                    + formatter.getLongName(currentCurrency) + ")");
        }

        MAFLogger.i(LOG_TAG, "Amount set to: " + amountTextView.getText().toString());
    }

    /**
     * @param currency
     *            the currency to be set
     */
    void setCurrencyType(Currency currency)
    {
        currentCurrency = currency;

        // typedAmount is still null if setAmount has not been called yet. Multi-line mode
        // refreshes the long-name line, and the amount once one has been set.
        if ( oneLine )
        {
            amountTextView.setText(MAFCurrencyFormatter.formatAmount(typedAmount, currentCurrency.getCurrencyCode())
                    + " " + currentCurrency.getCurrencyCode());
        }
        else
        {
            if ( typedAmount != null )
            {
                amountTextView.setText(MAFCurrencyFormatter.formatAmount(typedAmount,
                        currentCurrency.getCurrencyCode()));
            }
            isoLongNameTextView.setText(currentCurrency.getCurrencyCode() + " ("
                    + formatter.getLongName(currentCurrency) + ")");
        }

        MAFLogger.i(LOG_TAG, "Currency changed: " + amountTextView.getText().toString());
    }

    /**
     * @param str
     *            the label to be set
     */
    void setLabel(String str)
    {
        labelTextView.setText(str);
    }

    /**
     * @param str
     *            the label to be set
     */
    void setIsoLabel(String str)
    {
        // Ignored in one-line mode because the ISO label view does not exist there.
        if ( !oneLine )
        {
            isoLabelTextView.setText(str);
        }
    }

    /**
     * @return the Currency object associated to the view
     */
    Currency getCurrency()
    {
        return currentCurrency;
    }

    /**
     * @return returns the amount associated to the view as double value
     */
    double getAmount()
    {
        // Throws NullPointerException before any setAmount call, and NumberFormatException for a
        // string amount that is not numeric.
        return Double.valueOf(currentAmount);
    }

    /**
     * @return returns the amount associated to the view as string
     */
    String getAmountAsString()
    {
        return currentAmount;
    }
}
