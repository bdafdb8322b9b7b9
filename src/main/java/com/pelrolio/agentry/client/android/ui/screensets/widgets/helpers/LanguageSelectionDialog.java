/*
 * Shows the languages it is given as radio buttons, checks the current one, and enables OK only
 * while a different language is checked. setupDialog packs the title, language list, button labels
 * and current language into the fragment arguments, and onCreateDialog reads them back to build
 * the views and wire the listeners. Pressing OK stores the checked button's label as the selected
 * language, readable through getSelectedLanguage, before the base class's onOkClick runs.
 * setupDialog has to be called before the dialog is created, because onCreateDialog takes
 * everything from the arguments.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.AgentryDialogFragment;

import java.util.ArrayList;

public class LanguageSelectionDialog extends AgentryDialogFragment {

	private RadioGroup _radioGroup;
	private Button _okButton;
	private Button _cancelButton;

	private ArrayList<String> _availableLanguagesList;

	private String _selectedLanguage;

	/**
	 * Child index of the button checked by populateLanguages, or -1 when no language matched the
	 * current one, in which case uncheckPreviousSelections does nothing.
	 */
	private int _initialCheckedIndex = -1;

	/**
	 * Values go into the arguments Bundle rather than fields so the fragment keeps them and
	 * onCreateDialog can read them after it is recreated.
	 */
	public void setupDialog(String title, ArrayList<String> availableLanguages, String ok, String cancel, String currentLanguage)
	{
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putStringArrayList("availableLanguages", availableLanguages);
		args.putString("ok", ok);
		args.putString("cancel", cancel);
		args.putString("currentLanguage", currentLanguage);
			
		this.setArguments(args);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		getActivity().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		
		Bundle args = getArguments();
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.language_selection_dialog, null);
		
		Dialog dialog = new Dialog (getActivity(), R.style.AgentryActivityDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		dialog.setContentView(view);
		
		TextView titleTextView = (TextView)dialog.findViewById(R.id.language_dialog_title);
		titleTextView.setText(args.getString("title"));

		_radioGroup = (RadioGroup)dialog.findViewById(R.id.language_dialog_radio_group);
		_availableLanguagesList = args.getStringArrayList("availableLanguages");
		_selectedLanguage = args.getString("currentLanguage");

		_okButton = (Button) dialog.findViewById(R.id.language_dialog_ok);
		_okButton.setText(args.getString("ok"));
		// OK starts disabled and is enabled only by the checked-change listener, once a language
		// other than the current one is picked.
		_okButton.setEnabled(false);
		_okButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v)
				{
					// The checked id is mapped to a child index and back to its RadioButton, and
					// the button's label becomes the chosen language, the same string that came
					// from the list.
					int selectedId = _radioGroup.getCheckedRadioButtonId();

					View radioButton = _radioGroup.findViewById(selectedId);

					int idx = _radioGroup.indexOfChild(radioButton);

					RadioButton checkedButton = (RadioButton) _radioGroup.getChildAt(idx);

					_selectedLanguage = (String)checkedButton.getText();

					onOkClick();
				}
			});

		_cancelButton = (Button)dialog.findViewById(R.id.language_dialog_cancel);
		_cancelButton.setText(args.getString("cancel"));
		_cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				onCancelClick();
			}
		});

		// Buttons are added before the listener is attached, so checking the current language here
		// does not fire it and OK stays disabled.
		populateLanguages();

		_radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
		                 
		                @Override
		                public void onCheckedChanged(RadioGroup group, int checkedId) {
		                        RadioButton rb = (RadioButton) group.findViewById(checkedId);
		                        String buttonText= rb.getText().toString();
				       							                	
		                        // Checking the current language again disables OK; checking any
		                        // other language clears the initially checked button by index and
		                        // enables OK.
		                        if(!buttonText.equals(_selectedLanguage)){
										uncheckPreviousSelections();
										_okButton.setEnabled(true);
		                        }
		                        else{
										_okButton.setEnabled(false);
		                        	}
		                }
		        });

		return dialog;
	}

	
	private void populateLanguages()
	{
		for(int i = 0; i<_availableLanguagesList.size(); i++)
		{
			String language = _availableLanguagesList.get(i);
			RadioButton radioButton = new RadioButton(getContext());
			radioButton.setText(language);
			_radioGroup.addView(radioButton);

			// The current language must be non-null, because equals is called on it for every
			// entry.
			if(_selectedLanguage.equals(language))
			{
				radioButton.setChecked(true);
			}

		}


		// If no entry matched, the checked id is -1, findViewById returns null and indexOfChild
		// gives -1, so the initial index stays -1.
		int selectedId = _radioGroup.getCheckedRadioButtonId();

		View radioButton = _radioGroup.findViewById(selectedId);

		int idx = _radioGroup.indexOfChild(radioButton);

		_initialCheckedIndex = idx;
	}

	/**
	 * Holds the current language from the arguments until OK is pressed, and the checked button's
	 * label afterwards.
	 */
	public String getSelectedLanguage()
	{
		return _selectedLanguage;
	}

	public void uncheckPreviousSelections()
	{
		if(_initialCheckedIndex > -1)
		{
			RadioButton checkedButton = (RadioButton) _radioGroup.getChildAt(_initialCheckedIndex);

			checkedButton.setChecked(false);
		}
	}
}
