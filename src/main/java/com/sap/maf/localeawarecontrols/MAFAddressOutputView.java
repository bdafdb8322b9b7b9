package com.sap.maf.localeawarecontrols;

import android.content.Context;
import android.graphics.Typeface;
import android.location.Address;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.sap.maf.tools.formatters.MAFAddressFormatter;
import com.sap.maf.uicontrols.MAFColorPalette;
import com.sap.maf.uicontrols.utils.ResourceIdResolver;
import com.sap.maf.uicontrols.view.MAFTextView;
import com.sap.maf.utilities.logger.MAFLogger;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * This MAF composite control offers output functionality for displaying
 * addresses. The following xml attributes are supported:
 * <ul>
 * <li>ux:flavor</li>
 * <li>ux:text - title</li>
 * </ul>
 * After retrieval of the Output Control from the layout. the Android address
 * object can be set via the setAddress() method.
 */
class MAFAddressOutputView extends LinearLayout
{
    private static final String  LAYOUT_TEXT      = "text";
    private static final String  LOG_TAG          = "MAFAddressOutputView";
    private static final float   HEADER_FONT_SIZE = 12f;
    private MAFTextView          aText;
    private Context              ctx;
    private Address              address;
    private static float         pix_density;
    private String               title;
    private String               fv;
    private static final float   SEP_WIDTH   = 2;
    private static int[]         margins     = { 6, 0, 6, 0 };
    private static MAFAddressFormatter formatter;

    /**
     * Constructor
     * 
     * @param ctx
     *            an Android Context object
     * @param title
     *            the display title
     */
    public MAFAddressOutputView(Context ctx, String title)
    {
        this(ctx, title, "");
    }

    /**
     * constructor
     * 
     * @param ctx
     *            an Android Context object
     * @param title
     *            the display title
     * @param flavor
     *            the flavor to be applied
     */
    public MAFAddressOutputView(Context ctx, String title, String flavor)
    {
        super(ctx);
        this.title = title;
        this.fv = flavor;
        this.ctx = ctx;
        this.init();
        this.buildUI();
    }

    /**
     * constructor for inflate (LayoutInflater)
     * 
     * @param ctx
     *            an Android context object
     * @param attrs
     *            the attribute set to be taken into account
     */
    public MAFAddressOutputView(Context ctx, AttributeSet attrs)
    {
        super(ctx, attrs);
        this.ctx = ctx;
        String s = attrs.getAttributeValue("http://schemas.sap.com/maf/2011/ux", "flavor");
        if ( s != null)
        {
            fv = s;
        }
        else
        {
            // Inflated views default to "Default", while the two-argument constructor passes an
            // empty flavor.
            fv = "Default";
        }

        s = attrs.getAttributeValue("http://schemas.sap.com/maf/2011/ux", LAYOUT_TEXT);
        if ( s != null && s.startsWith("@"))
        {
            int slashPos = s.indexOf("/");
            // Resolves references of the form "@group/name" with at least two characters after
            // the slash; otherwise title stays unset. A literal text value is the title itself.
            if ( slashPos > 0 && s.length() > (slashPos + 2))
            {
                String resourceName = s.substring(slashPos + 1);
                int resourceId = ResourceIdResolver.getResourceId(ctx, ResourceIdResolver.ResourceGroupEnum.string,
                        resourceName);
                title = getResources().getString(resourceId);
            }
        }
        else if ( s != null )
        {
            title = s;
        }
        init();
        buildUI();
    }

    /**
     * initialize for internal purposes
     */
    private void init()
    {
        // pix_density and margins are static and shared by every instance. The zero check makes
        // the scaling run once per process, so margins never get multiplied a second time. For
        // example, at density 1.5 the values {6,0,6,0} become {9,0,9,0} and stay that way.
        if ( pix_density == 0.0f ) // store the pixel density
        {
            DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
            pix_density = metrics.density;
            // At density 1.0 the multiplication would change nothing, so it is skipped.
            if ( pix_density != 1.0f ) // only if not standard density
            {
                for (int i = 0; i < margins.length; i++)
                {
                    // The cast truncates. At density 1.33, 6 * 1.33 = 7.98 becomes 7.
                    margins[i] = (int) (margins[i] * pix_density);
                }
            }
        }
        // initialize the address formatter
        if ( formatter == null )
        {
            // load format xml
            formatter = MAFAddressFormatter.getInstance(ctx);
            // The formatter is static, so only the first instance creates and loads it. Load
            // errors are only logged, and the formatter stays assigned, so later instances do not
            // retry the load.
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
            catch ( XmlPullParserException e)
            {
                MAFLogger.e(LOG_TAG, "Error in format-xml parsing!", e);
            }
            catch ( ParserConfigurationException e)
            {
                MAFLogger.e(LOG_TAG, "Error in format-xml parsing!", e);
            }
        }
    }

    /**
     * builds the display
     */
    private void buildUI()
    {
        MAFColorPalette p = MAFColorPalette.getInstance();
        LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lparam.setMargins(margins[0], margins[1], margins[2], margins[3]);
        setLayoutParams(lparam);
        setOrientation(LinearLayout.VERTICAL);

        MAFTextView headerText = new MAFTextView(ctx, fv);
        headerText.setText(title);
        headerText.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        // The size is given in scaled units, so the platform applies the density.
        headerText.setTextSize(HEADER_FONT_SIZE);
        headerText.setTextColor(p.getDialog_SeparatorLineColor(fv));
        headerText.setFocusable(true);
        addView(headerText);

        LinearLayout tView = new LinearLayout(ctx);
        tView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                (int) (pix_density * SEP_WIDTH)));
        tView.setBackgroundColor(p.getDialog_SeparatorLineColor(fv));
        addView(tView);

        aText = new MAFTextView(ctx);
        addView(aText);

        // Both constructors call this before setAddress can run, so address is still null at that
        // point.
        if ( address != null )
        {
            String addrStr = formatter.formatAddress(address);
            aText.setText(addrStr);
        }
    }

    /**
     * Sets the Address to be displayed
     * 
     * @param addr
     *            the Address to be displayed
     */
    public void setAddress(Address addr)
    {
        address = addr;
        // A null address leaves the previously shown text unchanged.
        if ( address != null )
        {
            String addrStr = formatter.formatAddress(address);
            aText.setText(addrStr);
        }
    }

    /**
     * @return the current Address
     */
    public Address getAddress()
    {
        return this.address;
    }

    /**
     * Resets the component
     */
    public void reset()
    {
        // Clears only the display; getAddress still returns the last address that was set.
        aText.setText("");
    }
}
