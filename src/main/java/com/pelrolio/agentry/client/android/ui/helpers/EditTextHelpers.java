package com.pelrolio.agentry.client.android.ui.helpers;

import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import java.util.Locale;

/**
 * Input set-ups shared by the built-in screens' edit fields.
 */
public class EditTextHelpers {

	/** Hidden text entry with no suggestions. */
	public static void setEditPassword(EditText editText) {
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
	}

	/** Everything typed or pasted is turned into lower case; other filters stay in place. */
	public static void setEditLowerCaseOnly(EditText editText) {
		InputFilter[] filters = editText.getFilters();
		InputFilter[] newFilters = new InputFilter[filters.length + 1];
		System.arraycopy(filters, 0, newFilters, 0, filters.length);
		newFilters[filters.length] = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				String typed = source.subSequence(start, end).toString();
				String lower = typed.toLowerCase(Locale.getDefault());
				// null keeps the input as it is.
				return typed.equals(lower) ? null : lower;
			}
		};
		editText.setFilters(newFilters);
	}
}
