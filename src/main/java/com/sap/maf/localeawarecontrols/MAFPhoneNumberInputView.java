package com.sap.maf.localeawarecontrols;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.sap.maf.tools.formatters.MAFAddressFormatter;
import com.sap.maf.uicontrols.MAFColorPalette;
import com.sap.maf.uicontrols.utils.ResourceIdResolver;
import com.sap.maf.uicontrols.view.MAFTextView;
import com.sap.maf.utilities.logger.MAFLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xmlpull.v1.XmlPullParserException;

public class MAFPhoneNumberInputView extends LinearLayout {
	
	private static final String LAYOUT_TEXT = "text"; 
	private static final String SINGLE_LINE = "single_line";
	private static final float HEADER_FONT_SIZE = 12.0f; // font size for the header in dpi
	private static final float SEP_WIDTH = 2.0f; // width of separator lines in dpi

	/**
	 * This is separate from the line's own static density, but it is read the same way, once per
	 * process.
	 */
	private static float pix_density = 0;
	
	private String flavor;
	private Context context;
	
	//the following are set through parameters of the constructor
	private String title;
	private String opc_code;
	//boolean editable: default TRUE
	private boolean editable = true;
	
	private boolean singleLine = false;
	
	// contains all the lines of the Phone Number View
	private List<MAFPhoneNumberInputLine> lines = new ArrayList<MAFPhoneNumberInputLine>();
	
	// The following values are recalculated, based on density and should be used to render the layout
    private static int[] margins = {6, 0, 6, 0};
	
	private static final String LOG_TAG = "MAFPhoneNumberView";

	// instance of the formatter object for phone numbers
	private static MAFAddressFormatter formatter;
	
	/*
	 * The TelephonyManager objects give information on the mobile network adapters,
	 * which are checked to determine the current country and network location
	 */
	private static TelephonyManager telephonyManager = null;
	
	/**
	 * 
	 * 	Factory using XML.
	 * 
	 * @param context (Context): the View's parent context
	 * @param attributeSet (AttributeSet): the attributes from the layout xml file
	 */
	public MAFPhoneNumberInputView(Context context, AttributeSet attributeSet) {
		super (context, attributeSet);
		
		this.context = context;
		// retrieving the needed attribute from the layout xml file
		String flavorvalue = attributeSet.getAttributeValue("http://schemas.sap.com/maf/2011/ux", "flavor");
		if (flavorvalue != null) {
			this.flavor = flavorvalue;			
		} else  {
			this.flavor = "Default";
		}

		String singleLineValue = attributeSet.getAttributeValue("http://schemas.sap.com/maf/2011/ux", SINGLE_LINE);
		// new Boolean(String) is true only for "true", ignoring case. A missing attribute gives
		// false.
		this.singleLine = new Boolean(singleLineValue);
		
		// retrieving the title for the view
		String passedTitle = attributeSet.getAttributeValue("http://schemas.sap.com/maf/2011/ux", LAYOUT_TEXT);
		if (passedTitle != null) {
			// resolving the resource id from the passed layout attribute passedString to the translated value
			if (passedTitle.startsWith("@")) {
				int index_slash = passedTitle.indexOf("/");
				if ((index_slash > 0) && (passedTitle.length() > index_slash + 2)) {
					String id = passedTitle.substring(index_slash + 1);
					int rid = ResourceIdResolver.getResourceId(this.context, ResourceIdResolver.ResourceGroupEnum.string, id);
					this.title = getResources().getString(rid);
				}
			} else {
				this.title = passedTitle;
			}
		}
		
		// init must run first, because build renders the lines list that init fills with the first
		// line.
		init();
		build();	
	}
	
	/**
	 * 
	 * 	Factory.
	 * 
	 * @param context (Context): the View's parent context
	 * @param title (String): the title of the View
	 * @param opc (String): the opc-code associated to the current operator; default: determined for current operator
	 * @param editable (boolean): defines if the contents shall be editable
	 * @param singleLine (boolean): defines if the contents shall be edited in only one line
	 * @param flavour (String): the flavour to be used to render the view
	 */
	public MAFPhoneNumberInputView(Context context, String title, String opc, boolean editable, boolean singleLine, String flavour) {
		super (context);
		
		this.title = title;
		this.flavor = flavour;
		this.context = context;
		this.opc_code = opc;
		this.editable = editable;
		this.singleLine = singleLine;
		
		init();
		build();
	}
	
	/**
	 * 
	 * 	Factory.
	 * 
	 * @param context (Context): the View's parent context
	 * @param title (String): the title of the View
	 * @param opc (String): the opc-code associated to the current operator; default: determined for current operator
	 * @param editable (boolean): defines if the contents shall be editable
	 * @param singleLine (boolean): defines if the contents shall be edited in only one line
	 */
	public MAFPhoneNumberInputView(Context context, String title, String opc, boolean editable, boolean singleLine) {
		// Passes an empty flavour rather than "Default", which only the XML constructor uses.
		this(context, title, opc, editable, singleLine, "");
	}
	
	
	/**
	 * 
	 * 	Calculates the density dependent sizes, initializes the formatter and the
	 *  opc-code and adds the first input line.
	 */
	private void init() {

		// re-calculating sizes, depending on density
		if (pix_density == 0) {
			DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
			pix_density = metrics.density;
			if (pix_density != 1) {
				for(int index_margin=0; index_margin < margins.length; index_margin++) {
					margins[index_margin] *= pix_density;
				}
			}
		}
		
		try {
			// The formatter is static, so all views share one instance, and it is set up at most
			// once per process. Parse errors are only logged, and the view is still built.
			if(this.formatter == null) {
				this.formatter = MAFAddressFormatter.getInstance(this.context);
				this.formatter.initWithSAPXML();
			} 
		} catch (IllegalStateException ise) {
			MAFLogger.e(LOG_TAG, "Error in format-xml parsing!", ise);
		} catch (IOException ioe) {
			MAFLogger.e(LOG_TAG, "Error in format-xml access!", ioe);
		} catch (XmlPullParserException xppe) {
			MAFLogger.e(LOG_TAG, "Error in format-xml parsing!", xppe);
		} catch (ParserConfigurationException e) {
			MAFLogger.e(LOG_TAG, "Error in format-xml parsing!", e);
		}
		
		if ( telephonyManager == null ) {
			// The telephonyManager object gives information on the mobile network adapters on the current device 
			telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
		}
		// Only when no code was passed. The XML constructor never sets one, so it always uses the
		// network country ISO.
		if (this.opc_code == null) {
			// In case that no opc-code was passed as parameter, we retrieve it from the telephonyManager
			this.opc_code = telephonyManager.getNetworkCountryIso();
			MAFLogger.i(LOG_TAG, "Operator country code: " + opc_code);
		}
		
		// initialize layout parameters and add a MAFPhoneNumberInputLine with default values
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Every view starts with one empty line. setPhoneNumbers discards it.
		MAFPhoneNumberInputLine line = new MAFPhoneNumberInputLine(this.context, this, this.flavor, this.formatter, this.opc_code);
		line.setLayoutParams(layoutParams);
		lines.add(line);
	}

	
	/**
	 * 
	 *	Builds the Phone Number Input View.
	 *
	 * @return (void): -
	 */
	private void build() {
		
		// remove all child views of this view
		this.removeAllViews();
		
		final MAFColorPalette palette = MAFColorPalette.getInstance();
		
		// the layout, representing this view
		LinearLayout.LayoutParams layoutParams_1 = new LinearLayout.LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams_1.setMargins(margins[0], margins[1], margins[2], margins[3]);
		this.setLayoutParams(layoutParams_1);
		this.setOrientation(LinearLayout.VERTICAL);
		
		
		// the title of the view
		MAFTextView header = new MAFTextView(context, this.flavor);
		header.setText(this.title);
		header.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
		header.setTextSize(HEADER_FONT_SIZE);
		header.setTextColor(palette.getDialog_SeparatorLineColor(this.flavor));
		header.setFocusable(true);
		
		// a separator line under the title 
		LinearLayout separator_1 = new LinearLayout(this.context);
		// 2 dp in pixels, e.g. 2.0 × 1.5 = 3 px.
		LinearLayout.LayoutParams params_1 = new LinearLayout.LayoutParams (LayoutParams.MATCH_PARENT, (int) (SEP_WIDTH * pix_density));
		separator_1.setLayoutParams(params_1);
		separator_1.setBackgroundColor(palette.getDialog_SeparatorLineColor(this.flavor));
		
		this.addView(header);
		this.addView(separator_1);
		
		// render each phone number row and add
		for( MAFPhoneNumberInputLine line : lines ) {
			line.setEditable(this.editable);
			
			// Lines can be removed only when there is more than one and the view is editable. A
			// single line can never be removed from the UI.
			if( lines.size() > 1 ) {
				// if we have more than 1 row, all lines are removable
				line.setRemoveable(this.editable);
			} else {
				// we cannot remove the only line
				line.setRemoveable(false);
			}
			
			this.addView(line);
		}
		
		float fontsize = MAFColorPalette.getInstance().getTextView_FontSize(flavor);
		
		// No add button in read-only or single-line mode, so these views keep their current line
		// count through the UI.
		if( editable == true && singleLine != true ) {
			// draw button ADD NEW PHONE NUMBER
			LinearLayout addButton = new LinearLayout(context);
			// The height is three font sizes, and AddNewButton draws the text baseline at two font
			// sizes, e.g. fontsize 14 at density 2 gives 84 px height and baseline 56.
			LinearLayout.LayoutParams params_5 = new LinearLayout.LayoutParams (LayoutParams.MATCH_PARENT, (int) (3 * fontsize * pix_density));
			addButton.setLayoutParams(params_5);
			
			StateListDrawable stateDrawable = new StateListDrawable ();
					
			int id = ResourceIdResolver.getResourceId(context, ResourceIdResolver.ResourceGroupEnum.string, "add_action");
			String addNewText = this.context.getResources().getString(id);
			
			// The pressed state must come before the empty catch-all state, which matches
			// everything.
			stateDrawable.addState(new int[] { android.R.attr.state_pressed}, new AddNewButton(palette.getButtonColor_pressed_start(this.flavor),
																								palette.getButton_TextColor_pressed(this.flavor),
																								addNewText)
					 																	);
			stateDrawable.addState(new int[] { }, 
									new AddNewButton(Color.TRANSPARENT,
													palette.getButton_TextColor_notfocused_enabled(this.flavor),
													addNewText)
									);

			addButton.setBackgroundDrawable(stateDrawable);

			addButton.setClickable(true);
			addButton.setFocusable(true);
			addButton.setContentDescription(addNewText);
			addButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					addLine();
				}
			});
			
			this.addView(addButton);
		}
	}
	
	private class AddNewButton extends ColorDrawable {

		private int textColor;
		private String text;
		
		AddNewButton (int color, int textColor, String text) {
			super(color);
			this.textColor = textColor;
			this.text = text;
		}
		
		@Override
		public void draw(Canvas canvas) {
			super.draw(canvas);
			
			MAFColorPalette palette = MAFColorPalette.getInstance();
			float fontsize = palette.getTextView_FontSize(flavor);
			
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);
			paint.setTextSize(fontsize * pix_density);
			paint.setColor(this.textColor);
			// x = 6 dp lines the text up with the 6 dp side margins. y is the baseline, not the
			// top.
			canvas.drawText(this.text, 6 * pix_density, 2 * fontsize * pix_density, paint);
		}
	}
	
	
	/**
	 *	Enables / Disables this control.
	 *
	 * @param editable (boolean): -
	 * @return (void): -
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
		this.build();
	}

	/**
	 * Adds a phone number input line.
	 * 
	 * @return (void): -
	 */
	public void addLine() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		MAFPhoneNumberInputLine line = new MAFPhoneNumberInputLine(this.context, this, this.flavor, this.formatter, this.opc_code);
		line.setLayoutParams(layoutParams);
		lines.add(line);
		this.build();
	}
	

	/**
	 * Removes the given line.
	 *  
	 * @return (void): -
	 */
	public void removeLine(MAFPhoneNumberInputLine line) {
		// If the line is not in the list, nothing is removed, but the view is still rebuilt.
		lines.remove(line);
		this.build();
	}

	/**
	 * Removes the last line.
	 * Make sure that minimum one line gets preserved
	 *  
	 * @return (void): -
	 */
	public void removeLastLine() {
		int lastSerialNumber = lines.size();
		// Keeps at least one line, so with a single line this does nothing.
		if(lastSerialNumber > 1) {
			removeLine(lines.get(lastSerialNumber - 1));
		}
	}
	
	/**
	 *	Gives a list of all the phone numbers which have been entered into this control.
	 *  These phone numbers are represented by MAFPhoneNumber objects<br/>
	 *
	 * @return (List<MAFPhoneNumber>): a list of the MAFPhoneNumber objects entered into this control
	 */
	public List<MAFPhoneNumber> getPhoneNumbers() {
		List<MAFPhoneNumber> result = new ArrayList<MAFPhoneNumber>();
		
		for ( MAFPhoneNumberInputLine line : lines ) {
			// retrieve all the data that is currently present in the Control
			String phoneNumFormatted = line.getFormattedNumber();
			String phoneNumRough = line.getRoughNumber();
			String type = line.getNumberType();
			
			// assemble the data into a phone object
			MAFPhoneNumber phone = new MAFPhoneNumber();
			
			phone.setFormattedNumber(phoneNumFormatted);
			phone.setRoughNumber(phoneNumRough);
			phone.setType(type);
			
			// add the phone object to the result
			result.add(phone);
		}
		return result;
	}

	/**
	 *	Pre-sets the entries of this control with the list of phone numbers provided as parameter.
	 *
	 * @param phones (List<MAFPhoneNumber>): the list of phone numbers to be preset
	 * @return (void): -
	 */
	public void setPhoneNumbers(List<MAFPhoneNumber> phones) {
		// The default line is dropped. An empty list leaves the view with no input lines.
		lines.clear();
		for(MAFPhoneNumber phone : phones) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			MAFPhoneNumberInputLine line = new MAFPhoneNumberInputLine(this.context, this, this.flavor, this.formatter, this.opc_code);
			line.setLayoutParams(layoutParams);
			
			String phoneNumberFormatted = phone.getFormattedNumber();
			String phoneNumberRough = phone.getRoughNumber();
			String phoneNumberType = phone.getType();
			
			// The formatted number is preferred. Either way setPhoneNumber reformats it with this
			// view's opc code.
			if (phoneNumberFormatted != null) {
				line.setPhoneNumber(phoneNumberFormatted);
			} else {
				line.setPhoneNumber(phoneNumberRough);
			}
			
			// The type is matched against the keys such as "mobile", not against localized labels.
			line.setPhoneNumerType(phoneNumberType);
			
			lines.add(line);
		}
		this.build();
	}
	
	
	/**
	 *	Gives the opc-code.
	 *
	 * @return (String): the opc-code of the operator
	 */
	public String getOpc_code() {
		return opc_code;
	}

	
	/**
	 *	Sets the opc_code. All formattings will be done using this opc_code.  
	 *
	 * @param opc_code (String): the opc-code of the operator
	 * @return (void): -
	 */
	public void setOpc_code(String opc_code) {
		// Setting the same code does nothing. Otherwise every line is reformatted under the new
		// code.
		if(!this.opc_code.equals(opc_code)) {
			this.opc_code = opc_code;
			// update all the lines with the new opc_code
			for (MAFPhoneNumberInputLine line : lines) {
				line.setOpc(opc_code);
				// The rough number must be read before setPhoneNumber replaces the displayed text.
				String phoneNumberRough = line.getRoughNumber();
				if(phoneNumberRough != null) {
					line.setPhoneNumber(phoneNumberRough); // must be called after new setOpc_Code
				}
			}
		}
	}	
	/**
	 *	Removes the input from the EditText of every line.
	 *
	 * @return (void): -
	 */
	public void clearInput() {
		for (MAFPhoneNumberInputLine line : lines) {
			line.clearInput();
		}
	}		
}
