/*
 * Shows a filter field above a single-choice list inside MAFDialog's content frame. setList,
 * setSelected and every edit of the filter text call applyFilter, which rebuilds the list and the
 * map from list positions to indexes in the full list. A click turns its position back into a
 * full-list index through that map, closes the dialog, then reports the index.
 */
package com.sap.maf.uicontrols.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Selection dialog: a filter field above a list. Typing keeps the entries that contain the text
 * (ignoring case); picking an entry reports its index in the full list and closes the dialog.
 */
public class MAFFilterDialog extends MAFDialog implements AdapterView.OnItemClickListener, TextWatcher {

	/** Receives the index, in the list given to setList, of the entry picked. */
	public interface ResultListener {
		void selectedResult(int index);
	}

	private final MAFEditText filter;
	private final ListView listView;
	private final ArrayAdapter<String> adapter;
	/**
	 * Maps each adapter position to its index in items; with items Apple, Banana, Cherry and
	 * filter "an", this holds 1 and the adapter holds "Banana".
	 */
	private final List<Integer> shown = new ArrayList<Integer>();
	private List<String> items = new ArrayList<String>();
	private ResultListener listener;
	/**
	 * An index into items, not an adapter position; -1 means none.
	 */
	private int selected = -1;

	public MAFFilterDialog(Context context, String title) {
		this(context, title, "Default");
	}

	public MAFFilterDialog(Context context, String title, String flavor) {
		super(context, flavor);
		setTitle(title);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// mFlavor was set by the super constructor, so a null or empty flavor gives "Default".
		filter = new MAFEditText(context, mFlavor);
		filter.addTextChangedListener(this);
		layout.addView(filter);
		listView = new ListView(context);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(layout);
	}

	public void setResultListener(ResultListener listener) {
		this.listener = listener;
	}

	public void setList(List<String> list) {
		// Takes a copy, so later changes to the caller's list appear only after another setList.
		items = new ArrayList<String>(list);
		applyFilter();
	}

	/** Marks the entry at this index of the full list; -1 marks none. */
	public void setSelected(int index) {
		selected = index;
		applyFilter();
	}

	private void applyFilter() {
		// An empty filter is contained in every string, so all entries show.
		String f = filter.getText().toString().trim().toLowerCase(Locale.getDefault());
		shown.clear();
		adapter.clear();
		// Old checks would point at the wrong rows once positions shift.
		listView.clearChoices();
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).toLowerCase(Locale.getDefault()).contains(f)) {
				shown.add(i);
				adapter.add(items.get(i));
			}
		}
		// A selected entry that the filter hides gives -1 and nothing is checked, but selected is
		// kept, so the entry is checked again when the filter widens.
		int pos = shown.indexOf(selected);
		if (pos >= 0) {
			listView.setItemChecked(pos, true);
			listView.setSelection(pos);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The dialog closes before the listener runs.
		selected = shown.get(position);
		dismiss();
		if (listener != null) {
			listener.selectedResult(selected);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		applyFilter();
	}
}
