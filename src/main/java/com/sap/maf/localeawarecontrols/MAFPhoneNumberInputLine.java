package com.sap.maf.localeawarecontrols;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sap.maf.tools.formatters.MAFAddressFormatter;
import com.sap.maf.tools.formatters.ResourceIdResolver;
import com.sap.maf.uicontrols.MAFColorPalette;
import com.sap.maf.uicontrols.adapter.MAFSpinnerArrayAdapter;
import com.sap.maf.uicontrols.view.MAFEditText;
import com.sap.maf.uicontrols.view.MAFSpinner;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 	This class represents a line for entry of a phone number. A line consists of three elements:
 * 		<ul> <li> An EditText
 * 			 <li> A Drop-Down-List with the type (mobile, work, ...)
 * 			 <li> An image to be pressed to delete the row
 * 		</ul>
 * 	This class is used in the context of the MAFPhoneNumberInputView
 *
 */
public class MAFPhoneNumberInputLine extends LinearLayout {

	/**
	 * Zero means not yet read. The first constructed line sets it, and every line in the process
	 * shares it.
	 */
	private static float pix_density = 0;
	
	/**
	 * Keys are matched case-insensitively in setPhoneNumerType, and the array index is used as the
	 * spinner position. Keep the order in step with HINT_KEYS, because the spinner position also
	 * picks the hint.
	 */
	private final static String[] NUMBER_TYPE_KEYS = {
		"mobile",
		"work",
		"home",
		"main"
	};
	
	private final static String[] HINT_KEYS = {
		"mobile_hint",
		"work_hint",
		"home_hint",
		"main_hint"
	};

	// the parent of this line
	private MAFPhoneNumberInputView phoneInputView;
	
	// the context
	private Context context;
	
	// the flavour
	private String flavor;
	
	// the EditText representing the phone number
	private MAFEditText inputField;
	
	// the image representing the remove button
	private ImageView cancel;

	// the drop-down-list for the number-type
	private MAFSpinner typeChoice;
	
	/*
	 * The list of values of the drop down.
	 * This list does not really need to be static, but It reduces initialization steps
	 */
	private static List<String> choice_items = null;
	
	/*
	 * The list of "hint-entries" for the phone number line.
	 * This list does not really need to be static, but It reduces initialization steps
	 */
	private static List<String> hint_items = null;
		
	// The following values are recalculated, based on density and should be used to render the layout
    private static int[] margins = {6, 0, 6, 0};
	
	// instance of the formatter object for phone numbers
	private MAFAddressFormatter formatter;
	
	// the opc-code associated to the current operator or the current country
	private String operatorCountry;
	
	/*
	 * CONSTRUCTOR
	 */
	public MAFPhoneNumberInputLine(Context context, MAFPhoneNumberInputView phoneInputView, String flavor, MAFAddressFormatter formatter, String operatorCountry) {
		super (context);
		this.phoneInputView = phoneInputView;
		this.context = context;
		this.flavor = flavor;
		this.formatter = formatter;
		this.operatorCountry = operatorCountry;

		// re-calculate pixel density and sizes, depending on density, of UI elements
		if (pix_density == 0) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			pix_density = metrics.density;
			// At density 1 the values are already in pixels.
			if (pix_density != 1) {
				for(int index_margin=0; index_margin < margins.length; index_margin++) {
					margins[index_margin] *= pix_density;
				}
			}
		}

		// Both lists are static and filled from the first line's context only. Later lines reuse
		// them even if the locale has changed since.
		if (hint_items == null) {
			// initialize list of hint-strings
			hint_items = new ArrayList<String>();
			for ( String key : HINT_KEYS ) {
				int id = ResourceIdResolver.getResourceId(context, ResourceIdResolver.ResourceGroupEnum.string, key);
				// Keys without a resolvable string id are skipped, so the list can be shorter than
				// HINT_KEYS.
				if (id > 0) { // if there is a key representing one of the numbers
					String txt = context.getResources().getString(id);
					hint_items.add(txt);
				}
			}
		}
		
		if (choice_items == null) { // shall be initialized only once
			// initialize list of values of the drop-down: loops thru the list of known number_types
			choice_items = new ArrayList<String>();
			for ( String number_type : NUMBER_TYPE_KEYS ) {
				int id = ResourceIdResolver.getResourceId(context, ResourceIdResolver.ResourceGroupEnum.string, number_type);
				if (id > 0) { // if there is a key representing one of the numbers
					String txt = context.getResources().getString(id);
					choice_items.add(txt);
				}
			}
		}

		// build this row : an EditText, a drop-down and a delete button
		build();
	}

	/**
	 * 
	 * 	Builds the row from its elements.
	 *
	 */
	private void build() {

		final MAFColorPalette palette = MAFColorPalette.getInstance();
		
		// the layout parameters of this row
		LinearLayout.LayoutParams layoutParams_1 = new LinearLayout.LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The margins are already in pixels here, scaled in the constructor.
		layoutParams_1.setMargins(margins[0], margins[1], margins[2], margins[3]);
		
		this.setLayoutParams(layoutParams_1);
		this.setOrientation(LinearLayout.HORIZONTAL);
		
		this.inputField = new MAFEditText(this.context, flavor ) {
			@Override
			protected void onTextChanged(CharSequence s, int start, int before, int count) {
				super.onTextChanged(s, start, before, count);

				// Only numbers and + symbol.
				if(s != null && s.length() == 1 && ((s.charAt(0) < '0' || s.charAt(0) > '9') && s.charAt(0) != '+')) {
					inputField.setText("");
				}

				// setText reports its change with start 0. Requiring start != 0 therefore keeps
				// the setText below from reformatting again in an endless loop. It also leaves the
				// very first typed character unformatted.
				// Only text appended at the end is reformatted, so deletions and edits in the middle
				// keep the text and the caret where the user left them.
				if(start != 0 && before == 0 && s != null && s.length() > 0 && start + count == s.length()) {
					String roughPhoneNumber = s.toString().trim();
					String formattedPhoneNumber = formatter.formatPhoneNumber(roughPhoneNumber, operatorCountry);
					// set the formatted phone number to text view
					inputField.setText(formattedPhoneNumber);
					// setText puts the caret at the start, so move it to the end to keep typing in
					// place.
					inputField.setSelection(formattedPhoneNumber.length());
				}
			}
		};
		// Width 0 lets the weights split the row: 55 for the number, 35 for the type and 10 for
		// the remove icon.
		LinearLayout.LayoutParams layoutParams_4 = new LinearLayout.LayoutParams (0, LayoutParams.WRAP_CONTENT, 55F);
		this.inputField.setLayoutParams(layoutParams_4);
		this.inputField.setInputType(InputType.TYPE_CLASS_PHONE);
		// Index 0 matches the spinner's initial selection (0) set below.
		this.inputField.setHint(hint_items.get(0));
		this.inputField.setContentDescription(hint_items.get(0));
		
		// the drop-down containing the type of the number
		this.typeChoice = new MAFSpinner(this.context,  flavor);
		LinearLayout.LayoutParams layoutParams_5 = new LinearLayout.LayoutParams (0, LayoutParams.WRAP_CONTENT, 35F);
		this.typeChoice.setLayoutParams(layoutParams_5);
		// create new array adapter for the number types
		MAFSpinnerArrayAdapter <String> adapter = new MAFSpinnerArrayAdapter<String>(this.context, choice_items, flavor);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.typeChoice.setAdapter(adapter);
		this.typeChoice.setSelection(0);
		this.typeChoice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected (AdapterView<?> adapter, View view, int pos, long id) {
				// The spinner position indexes hint_items, so the two lists must have the same
				// order and length.
				inputField.setHint(hint_items.get(pos));
				inputField.setContentDescription(hint_items.get(pos));
			}
			@Override
			public void onNothingSelected (AdapterView<?> view) {
			}
		});
		
		// a button to remove the line
		this.cancel = new ImageView (context);
		int cancel_id = ResourceIdResolver.getResourceId(context, ResourceIdResolver.ResourceGroupEnum.drawable, "cancel");
		this.cancel.setImageResource(cancel_id);
		LinearLayout.LayoutParams layoutParams_6 = new LinearLayout.LayoutParams (0, LayoutParams.WRAP_CONTENT, 10F);
		layoutParams_6. gravity = Gravity.BOTTOM;
		this.cancel.setLayoutParams (layoutParams_6);
		
		int cancel_desc_id = ResourceIdResolver.getResourceId(context, ResourceIdResolver.ResourceGroupEnum.string, "cancel_content_desc");
		String txt = context.getResources().getString(cancel_desc_id);
		this.cancel.setContentDescription(txt);
		
		StateListDrawable stateDrawable = new StateListDrawable ();
		// StateListDrawable uses the first matching state. The empty state set matches everything
		// and must stay last.
		stateDrawable.addState(new int[] { android.R.attr.state_pressed}, 
						new ColorDrawable (palette.getButtonColor_pressed_start(flavor)));
		stateDrawable.addState(new int[] { }, 
						new ColorDrawable (0)); // transparent color
		this.cancel.setBackgroundDrawable(stateDrawable);

		this.cancel.setFocusable(true);
		this.cancel.setClickable(true);
		this.cancel.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// The parent drops this line from its list and rebuilds all of its views.
				phoneInputView.removeLine(MAFPhoneNumberInputLine.this);
			}
		});
			
		// compose the line
		this.addView(this.inputField);
		this.addView(this.typeChoice);
		this.addView(this.cancel);
	}
	
	/**
	 * 
	 * 	Set respective elements to editable or non-editable
	 * 
	 * @param editable (boolean): is the element editable (i.e. content may be entered) or is it read-only
	 */
	public void setEditable (boolean editable) {
		if (editable) {
			// The parent's build calls setRemoveable right after this, which can hide the icon
			// again.
			this.cancel.setVisibility(View.VISIBLE);
		} else {
			this.cancel.setVisibility(View.GONE);
		}
		this.inputField.setFocusable(editable);
		this.inputField.setFocusableInTouchMode(editable);
		this.inputField.setEnabled(editable);
		this.typeChoice.setFocusable(editable);
		this.typeChoice.setEnabled(editable);
	}
	
	
	/**
	 * 
	 *	Gives the formatted phone number as a String. 
	 *	
	 * @return		(String) formatted phone number 
	 */
	public String getFormattedNumber () {
		return this.inputField.getText().toString().trim();
	}

	/**
	 * 
	 *	Gives the rough phone number as a String.
	 *  Return empty string if no numbers were entered
	 *
	 * @return (String) the rough phone number
	 * return a empty string if no numbers were entered
	 */
	public String getRoughNumber () {
		String formattedNumber = this.getFormattedNumber();
		StringBuffer roughNumber = new StringBuffer(formatter.removeFormatting(formattedNumber));
		// The '+' is put back in front of whatever removeFormatting returns whenever the displayed
		// text starts with it.
		if(formattedNumber.startsWith(PLUS)) { // Add leading symbol for international numbers
			roughNumber.insert(0, PLUS);
		}
		
		return roughNumber.toString();
	}
	
	private static final String PLUS = "+";
	
	/**
	 * 
	 * 	Returns the type of the phone number, chosen by the user (or pre-set).
	 * 
	 * @return (String) the type of the number e.g. mobile/work
	 */
	public String getNumberType () {
		// Returns the localized label shown in the spinner, not the key from NUMBER_TYPE_KEYS.
		return this.typeChoice.getSelectedItem().toString();
	}
	
	/**
	 * 
	 * 	Shows or hides the button to remove the row.
	 * 
	 * @param flag (boolean): true: show the remove button, false: hide it
	 */
	public void setRemoveable (boolean flag) {
		if (flag) {
			this.cancel.setVisibility(View.VISIBLE);
		} else {
			this.cancel.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 
	 * 	Returns the opc-code currently associated to the row.
	 * 
	 * @return (String) the opc code
	 */
	public String getOpc () {
		return operatorCountry;
	}
	
	/**
	 * 
	 * 	Sets the opc-code for automatically formatting the phone-number.
	 * 
	 * @param opc (String): the opc-code
	 */
	public void setOpc (String opc) {
		// Only affects later formatting. Text already in the field is not reformatted here.
		operatorCountry = opc;
	}

	/**
	 * 
	 * 	Sets the pre-entered phone number.
	 * 
	 * @param pn (String): the phone number
	 */
	public void setPhoneNumber(String pn) {
		if (pn != null) {
			// Formats with the current operatorCountry, so call setOpc before this when the code
			// changes.
			String formattedPhoneNumber = formatter.formatPhoneNumber(pn, operatorCountry);
			this.inputField.setText(formattedPhoneNumber);
		} else {
			this.inputField.setText("");
		}
	}
	
	public void setPhoneNumerType(String mappedTypeName) {
		// set the type name
		for(int kind = 0; kind < NUMBER_TYPE_KEYS.length; kind++) {
			// A null or unknown name matches no key and leaves the selection unchanged.
			if(NUMBER_TYPE_KEYS[kind].equalsIgnoreCase(mappedTypeName) == true) {
				this.typeChoice.setSelection(kind);
			}
		}
	}
	
	public void clearInput() {
		this.inputField.setText("");
	}
}
