/*
 * Builds a modal dialog where the user picks a list filter, a comparison operator and one or two
 * values, or free text for the contains operator, and hands the result to a FilterCondition. The
 * layout may provide either spinners or list views for the filter and operator selectors, and the
 * constructor detects which by checking findViewById for null. Selecting a filter enables the
 * operator selector and reloads the value spinners with that filter's unique values. Selecting an
 * operator switches between the single-value, two-value and text-entry layouts.
 * configureSaveButton re-checks the save state after each change. setUpFilterSelections must be
 * called after construction when editing an existing condition, and setFilterCondition before the
 * dialog is used.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.adapters.NoSelSpinnerAdapter;
import com.pelrolio.agentry.core.FilterOperatorType;
import com.pelrolio.agentry.core.FilterParameters;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetModelController;

/**
 * Custom dialog used to create or modify a filter condition.
 */
public class ListFilterPopupDialog extends Dialog {
    private static final String TAG = "";

    private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

    /**
     * Supplies every caption, the filter and operator display strings, and the unique values of
     * each filter.
     */
    final ListWidgetModelController _modelController;

    /**
     * Index of the filter chosen last, or -1 for none; filterSelected compares against it so that
     * choosing the same filter again does not rebuild the value lists.
     */
    private int _filterPosition = -1;

    private Button _cancelButton;

    private Button _resetButton;

    Spinner _operatorSpinner;

    Spinner _filterSpinner;

    ListView _filterList;

    ListView _operatorList;

    Spinner _value1Spinner;

    Spinner _value2Spinner;

    EditText _containsEditText;

    /**
     * Receives the finished or deleted condition; the save handler null-checks it before use.
     */
    FilterCondition _filterCondition;

    private Button _saveButton;

    private Button _deleteButton;

    private TextView _filterHeaderTextView;

    private TextView _operatorHeaderTextView;

    private TextView _dialogMessageTextView;

    private TextView _andTextView;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the dialog; kept as a field so later scroll requests can cancel pending ones.
     */
    private final Handler _scrollHandler = new Handler();

    public ListFilterPopupDialog(Context context, ListWidgetModelController modelController) {
        super(context, R.style.PopUpWindowDialog);

        this.setContentView(R.layout.list_filter_popup_dialog);
        // Fills the screen so the dialog behaves like a full pop-up window rather than a small
        // centred box.
        this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Keeps the keyboard hidden when the dialog opens and pans the window instead of resizing
        // it when the contains field later takes focus.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setCancelable(true);
        
        _modelController = modelController;

        _dialogMessageTextView = (TextView) this.findViewById(R.id.list_filter_popup_message);
        _dialogMessageTextView.setText(modelController.getFilterDialogMessage());

        // Setup the filter list
        final String[] filterStrings = modelController.getDisplayStringsForFilters();
        String headerText = modelController.getFilterHeaderText();

        // A null spinner means the list-based layout is in use, so the else branch wires the
        // header text view and filter list instead.
        _filterSpinner = (Spinner) this.findViewById(R.id.list_filter_popup_filter_spinner);
        if (_filterSpinner != null) {
            final NoSelSpinnerAdapter.NoSelSpinnerArrayAdapterParams adapterParam = new NoSelSpinnerAdapter.NoSelSpinnerArrayAdapterParams(filterStrings,
                    headerText);
            _filterSpinner
                    .setAdapter(new NoSelSpinnerAdapter(getContext(), adapterParam, R.layout.list_filter_spinner_item, R.layout.list_filter_spinner_drop_down_item,
                            _filterSpinner));

            _filterSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The spinner adapter is given a header string and the code subtracts one, so
                    // spinner position 0 becomes -1 (no filter) and position 1 becomes filter
                    // index 0.
                    filterSelected(position - 1);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // Treats losing the spinner selection like the reset button, returning the
                    // dialog to its empty state.
                    clearAllSelections();
                }

            });

        } else {
            // List-based layout: the header is a separate text view and list positions map
            // directly to filter indices, with no offset.
            _filterHeaderTextView = (TextView) this.findViewById(R.id.list_filter_popup_filter_header);
            _filterHeaderTextView.setText(headerText);

            _filterList = (ListView) this.findViewById(R.id.list_filter_popup_filter_list);
            _filterList.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.list_filter_list_item, filterStrings));

            _filterList.setOnItemClickListener(new OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    filterSelected(position);
                }

            });
        }

        // Setup the operator adapter.
        // The last operator type is left out.
        int numOperatorStrings = FilterOperatorType.values().length - 1;
        FilterOperatorType[] filterOperatorTypes = FilterOperatorType.values();
        String[] operatorStrings = new String[numOperatorStrings];
        // Position i in the operator selector corresponds to FilterOperatorType ordinal i;
        // getSelectedOperatorType relies on this when it indexes values() directly, and the final
        // enum constant is never offered.
        for (int i = 0; i < numOperatorStrings; i++) {
            operatorStrings[i] = _modelController.getDisplayStringForFilterOperator(filterOperatorTypes[i]);
        }

        headerText = _modelController.getFilterOperatorHeaderText();

        _operatorSpinner = (Spinner) this.findViewById(R.id.list_filter_popup_operator_spinner);
        if (_operatorSpinner != null) {
            final NoSelSpinnerAdapter.NoSelSpinnerArrayAdapterParams adapterParam = new NoSelSpinnerAdapter.NoSelSpinnerArrayAdapterParams(operatorStrings,
                    headerText);
            _operatorSpinner.setAdapter(new NoSelSpinnerAdapter(getContext(), adapterParam, R.layout.list_filter_spinner_item, R.layout
                    .list_filter_spinner_drop_down_item, _operatorSpinner));
            _operatorSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Same header offset as the filter spinner: position 0 arrives as -1, which
                    // operatorSelected treats as no operator.
                    operatorSelected(position - 1);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // With no operator chosen the dialog falls back to the single-value layout.
                    setUpSingleOperatorView();
                }

            });
            // Stays disabled until filterSelected or setUpFilterSelections enables it, so an
            // operator cannot be picked before a filter.
            _operatorSpinner.setEnabled(false);
        } else {
            _operatorHeaderTextView = (TextView) this.findViewById(R.id.list_filter_popup_operator_header);
            _operatorHeaderTextView.setText(headerText);

            _operatorList = (ListView) this.findViewById(R.id.list_filter_popup_operator_list);
            _operatorList.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.list_filter_list_item, operatorStrings));
            _operatorList.setOnItemClickListener(new OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    operatorSelected(position);
                }

            });
            // Disabled for the same reason as the operator spinner: a filter must be chosen first.
            _operatorList.setEnabled(false);
        }

        // Setup the value spinners
        _value1Spinner = (Spinner) this.findViewById(R.id.list_filter_popup_value1_spinner);
        // Starts with an empty value list (header only) because no filter is chosen yet;
        // filterSelected replaces it with real values.
        _value1Spinner.setAdapter(createValueAdapter(false, _value1Spinner));
        _value1Spinner.setEnabled(false);
        _value1Spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                configureSaveButton();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        _andTextView = (TextView) this.findViewById(R.id.list_filter_popup_and);
        _andTextView.setText(_modelController.getFilterAndLabelText());
        // The "and" label and the second value spinner only appear for operators that take two
        // operands.
        _andTextView.setVisibility(View.GONE);

        _deleteButton = (Button) this.findViewById(R.id.list_filter_popup_delete_button);
        _deleteButton.setText(_modelController.getFilterDeleteButtonText());
        // Delete only makes sense when editing an existing condition, so setUpFilterSelections is
        // what makes it visible.
        _deleteButton.setVisibility(View.GONE);

        // Setup the value spinners
        _value2Spinner = (Spinner) this.findViewById(R.id.list_filter_popup_value2_spinner);
        _value2Spinner.setAdapter(createValueAdapter(false, _value2Spinner));
        // Hidden until a two-operand operator is selected.
        _value2Spinner.setVisibility(View.GONE);
        _value2Spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                configureSaveButton();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // EditText for "contains" search condition input.
        _containsEditText = (EditText) this.findViewById(R.id.list_filter_popup_contains_edit_text);
        // The text field replaces the value spinners only while an operator that requires input is
        // selected.
        _containsEditText.setVisibility(View.GONE);
        _containsEditText.setHint(_modelController.getFilterValueHeaderText());
        _containsEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                configureSaveButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Setup save and cancel buttons
        _saveButton = (Button) this.findViewById(R.id.list_filter_popup_save_button);
        _saveButton.setText(_modelController.getFilterSaveButtonText());
        // Enabled later by configureSaveButton once the required selections exist.
        _saveButton.setEnabled(false);
        _saveButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Reads the current widget state rather than _filterPosition, so the saved index
                // always matches what is on screen.
                final int filterPos = getFilterSelectedPosition();

                final FilterOperatorType operator = getSelectedOperatorType();
                final int value1 = ((NoSelSpinnerAdapter) _value1Spinner.getAdapter()).getSelectedItemPosition(_value1Spinner);
                final int value2 = ((NoSelSpinnerAdapter) _value2Spinner.getAdapter()).getSelectedItemPosition(_value2Spinner);
                final String value = _containsEditText.getText().toString();
                // Value-based conditions need a filter, an operator other than contains, and a
                // first value, plus a second value when the operator takes two operands. For
                // example, a two-operand operator with value1 = 2 and value2 = -1 matches neither
                // branch, and the dialog stays open.
                if (filterPos >= 0 && operator != null && value1 >= 0 && operator != FilterOperatorType.FilterOperatorContains
                        && (!operator.getAcceptsTwoOperands() || value2 >= 0)) {
                    final FilterParameters filterParameter = new FilterParameters(filterPos, operator, value1, value2);

                    // The filterCondition may be null
                    if (_filterCondition != null) {
                        _filterCondition.finish(filterParameter);
                    }
                    dismiss();
                } else if (filterPos >= 0 && operator == FilterOperatorType.FilterOperatorContains && value !=null && !value.isEmpty()) {
                    // Text-based conditions carry the search string instead of value indices; an
                    // empty string leaves the dialog open.
                    final FilterParameters filterParameter = new FilterParameters(filterPos, operator, value);

                    // The filterCondition may be null
                    if (_filterCondition != null) {
                        _filterCondition.finish(filterParameter);
                    }
                    dismiss();
                }

            }

        });

        _deleteButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
               // Passes true to delete on the condition set through setFilterCondition, then
               // closes the dialog.
               _filterCondition.delete(true);
               dismiss();
            }

        });

        _resetButton = (Button) this.findViewById(R.id.list_filter_popup_reset_button);
        _resetButton.setText(_modelController.getFilterResetButtonText());
        _resetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing selections does not itself re-run configureSaveButton, so save is
                // disabled explicitly here.
                clearAllSelections();
                _saveButton.setEnabled(false);
            }
        });

        _cancelButton = (Button) this.findViewById(R.id.list_filter_popup_cancel_button);
        _cancelButton.setText(_modelController.getFilterCancelButtonText());
        _cancelButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dismiss();
            }

        });


        // Hide the keyboard when the contains EditText loses focus; when it gains focus
        // and spinners are used, keep it scrolled into view
        _containsEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the keyboard; gaining focus in the spinner layout starts the
                // scroll loop that keeps the field in view.
                if (!hasFocus) {
                    hideSoftInputKeyboard(v);
                } else {
                    if (usingSpinners()) {
                        makeContainsEditTextVisible();
                    }
                }
            }
        });
    }

    /**
     * Restores the widgets from saved parameters so an existing condition can be edited. It sets
     * _filterPosition first, so a filterSelected call for that same index does nothing and leaves
     * the restored value lists in place. The filter selection is applied before createValueAdapter
     * runs, because that method reads the selected filter from the widgets. It ends by showing
     * delete and hiding reset.
     */
    public void setUpFilterSelections(FilterParameters filterParameters) {
        // Perform this setup so that we can restore the state of the filters
        _filterPosition = filterParameters.getFilterIndex();

        // Operator ordinals are used directly as positions, which matches the order used to build
        // the operator selector.
        if (usingSpinners()) {
            if (_filterSpinner != null && _filterSpinner.getAdapter() != null) {
                ((NoSelSpinnerAdapter) _filterSpinner.getAdapter()).setSelection(_filterSpinner, _filterPosition, true);
            }
            if (_operatorSpinner != null && _operatorSpinner.getAdapter() != null) {
                ((NoSelSpinnerAdapter) _operatorSpinner.getAdapter()).setSelection(_operatorSpinner, filterParameters.getOperatorType().ordinal(), true);
                _operatorSpinner.setEnabled(true);
            }
        } else {
            // List views take indices as-is, with no header offset.
            _filterList.setItemChecked(_filterPosition, true);
            _operatorList.setItemChecked(filterParameters.getOperatorType().ordinal(), true);
            _operatorList.setEnabled(true);
        }

        // The value adapters are rebuilt for the selected filter even in the contains case, so
        // switching to a value operator later shows the right choices.
        if (filterParameters.getOperatorType() == FilterOperatorType.FilterOperatorContains) {
            _containsEditText.setText(filterParameters.getSearchString());

            // Hide the spinners
            setUpContainsOperatorView();
            _value1Spinner.setAdapter(this.createValueAdapter(true, _value1Spinner));
            _value2Spinner.setAdapter(this.createValueAdapter(true, _value2Spinner));

        } else {
            // Filter choices
            _value1Spinner.setAdapter(this.createValueAdapter(true, _value1Spinner));
            ((NoSelSpinnerAdapter) _value1Spinner.getAdapter()).setSelection(_value1Spinner, filterParameters.getValue1Index(), true);
            _value1Spinner.setEnabled(true);

            // Both value spinners are rebuilt from the restored filter before their saved indices
            // are selected.
            _value2Spinner.setAdapter(createValueAdapter(true, _value2Spinner));

            // Only two-operand operators restore a second value; otherwise the second spinner
            // keeps its fresh adapter and stays hidden.
            if (filterParameters.getOperatorType().getAcceptsTwoOperands()) {
                ((NoSelSpinnerAdapter) _value2Spinner.getAdapter()).setSelection(_value2Spinner, filterParameters.getValue2Index(), true);
                setUpTwoValueOperatorView();
            } else {
                setUpSingleOperatorView();
            }
        }
        // Re-evaluates save against the restored values, so an unchanged valid condition can be
        // saved at once.
        configureSaveButton();

        _deleteButton.setVisibility(View.VISIBLE);
        _resetButton.setVisibility(View.GONE);
    }

    /**
     * Receives a filter index, already shifted down by one in the spinner layout, so -1 means the
     * header row.
     */
    void filterSelected(int position) {
        if (position != _filterPosition) {
            _filterPosition = position;

            // Unlocks the operator and first value selectors that start disabled.
            getOperatorSelector().setEnabled(true);
            _value1Spinner.setEnabled(true);
            _value1Spinner.setClickable(true);

            // Keeps the layout that matches any operator already chosen: two values, text entry,
            // or a single value.
            if (getSelectedOperatorType() != null) {

                FilterOperatorType operatorType = getSelectedOperatorType();
                if (operatorType.getAcceptsTwoOperands()) {
                    setUpTwoValueOperatorView();
                } else if (operatorType.requiresInput()) {
                    setUpContainsOperatorView();
                } else {
                    setUpSingleOperatorView();
                }

            } else {
                setUpSingleOperatorView();
            }
          
            // Refresh the filter value chooser spinners based on the new filter
            configureSaveButton();
            // Replaces both value lists with the unique values of the newly chosen filter, read
            // back through getFilterSelectedPosition.
            _value1Spinner.setAdapter(createValueAdapter(true, _value1Spinner));
            _value2Spinner.setAdapter(createValueAdapter(true, _value2Spinner));
        }
    }

    /**
     * Position is an operator ordinal or -1. For -1 the layout is left unchanged and only the save
     * state is re-checked.
     */
    void operatorSelected(int position) {
        if (position >= 0) {
            // Each branch clears the inputs the new layout hides, so stale text or values cannot
            // reach the save handler.
            if (FilterOperatorType.values()[position].getAcceptsTwoOperands()) {
                _containsEditText.getText().clear();
                setUpTwoValueOperatorView();
            } else if (FilterOperatorType.values()[position].requiresInput()) {
                // Position 0 is the header row of the value spinners, which resets them to no
                // value.
                _value1Spinner.setSelection(0);
                _value2Spinner.setSelection(0);
                setUpContainsOperatorView();
            } else {
                // Single-value operators keep the first value but drop the text and the second
                // value.
                _containsEditText.getText().clear();
                _value2Spinner.setSelection(0);
                setUpSingleOperatorView();
            }
        }
        configureSaveButton();
    }

    /**
     * Returns -1 or another negative value when nothing is chosen; callers test for >= 0.
     */
    int getFilterSelectedPosition() {
        if (usingSpinners()) {
            return ((NoSelSpinnerAdapter) _filterSpinner.getAdapter()).getSelectedItemPosition(_filterSpinner);
        } else {
            // getCheckedItemPosition returns ListView.INVALID_POSITION (-1) when nothing is
            // checked.
            return _filterList.getCheckedItemPosition();
        }
    }

    /**
     * Returns null when no operator is selected. Otherwise the position is used as a
     * FilterOperatorType ordinal.
     */
    FilterOperatorType getSelectedOperatorType() {
        int operatorPos;
        if (usingSpinners()) {
            operatorPos = ((NoSelSpinnerAdapter) _operatorSpinner.getAdapter()).getSelectedItemPosition(_operatorSpinner);
        } else {
            operatorPos = _operatorList.getCheckedItemPosition();
        }
        return operatorPos >= 0 ? FilterOperatorType.values()[operatorPos] : null;
    }

    /**
     * Returns whichever operator widget the layout provides, so callers can enable or disable it
     * without knowing the layout type.
     */
    View getOperatorSelector() {
        return _operatorSpinner == null ? _operatorList : _operatorSpinner;
    }

    boolean usingSpinners() {
        // Logs an error when the layout has neither or both kinds of selector for the filter or
        // the operator. The log call does not throw, so execution continues.
        if (_operatorSpinner == null && (_operatorList == null || _filterSpinner != null)
                || _filterSpinner == null && (_filterList == null || _operatorSpinner != null)) {
            LOGGER.e(TAG, "",
                    new IllegalStateException("Mismatched list and spinners for filter or operator selection"));
        }

        // Only the operator spinner decides; callers then assume the filter selector is of the
        // same kind.
        return _operatorSpinner != null;
    }

    /**
     * Builds a value adapter with the value header as its no-selection row. When forSelectedFilter
     * is false the list is empty, leaving only the header.
     */
    NoSelSpinnerAdapter createValueAdapter(boolean forSelectedFilter, View forView) {
        final String headerText = _modelController.getFilterValueHeaderText();
        // Uses the filter currently shown in the selector, not _filterPosition.
        final String[] values = forSelectedFilter ? _modelController.getDisplayStringsForUniqueFilterValues(getFilterSelectedPosition()) : new String[0];

        final NoSelSpinnerAdapter.NoSelSpinnerArrayAdapterParams adapterParams = new NoSelSpinnerAdapter.NoSelSpinnerArrayAdapterParams(values, headerText);

        return new NoSelSpinnerAdapter(getContext(), adapterParams, R.layout.list_filter_spinner_item, R.layout.list_filter_spinner_drop_down_item, forView);
    }

    /**
     * Returns the dialog to its initial state: nothing chosen, operator and first value locked,
     * single-value layout shown.
     */
    void clearAllSelections() {
        if (usingSpinners()) {
            // Position 0 is the header row in both spinners, which their listeners translate to
            // -1.
            _filterSpinner.setSelection(0);
            _operatorSpinner.setSelection(0);
        } else {
            _filterList.clearChoices();
            _operatorList.clearChoices();

            // Forces a re-layout so the list redraws its rows without check marks after
            // clearChoices.
            _filterList.requestLayout();
        }

        // Reset to -1 so that choosing any filter afterwards counts as a change in filterSelected.
        _filterPosition = -1;

        _value1Spinner.setAdapter(createValueAdapter(false, _value1Spinner));
        _value2Spinner.setAdapter(createValueAdapter(false, _value2Spinner));

        // The contains editText box should be blank
        _containsEditText.getText().clear();

        // Locks the operator selector again until a filter is chosen.
        getOperatorSelector().setEnabled(false);
        setUpSingleOperatorView();
        _value1Spinner.setEnabled(false);
    }


    /**
     * Text-entry layout: only the contains field is visible.
     */
    private void setUpContainsOperatorView() {
        _containsEditText.setVisibility(View.VISIBLE);
        _andTextView.setVisibility(View.GONE);
        _value2Spinner.setVisibility(View.GONE);

        _value1Spinner.setVisibility(View.GONE);
    }

    /**
     * Two-value layout: both value spinners and the "and" label are visible, and the text field is
     * hidden.
     */
    private void setUpTwoValueOperatorView() {
        _containsEditText.setVisibility(View.GONE);
        _andTextView.setVisibility(View.VISIBLE);
        _value1Spinner.setVisibility(View.VISIBLE);
        _value1Spinner.setEnabled(true);
        _value2Spinner.setVisibility(View.VISIBLE);
        _andTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Also clears the search text, so text typed for a contains operator is dropped when leaving
     * that layout.
     */
    private void setUpSingleOperatorView() {
        _value1Spinner.setVisibility(View.VISIBLE);
        _value1Spinner.setEnabled(true);
        _containsEditText.setVisibility(View.GONE);
        _containsEditText.getText().clear();

        _andTextView.setVisibility(View.GONE);
        _value2Spinner.setVisibility(View.GONE);
    }

    private void hideSoftInputKeyboard(View view) {
        InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, so the keyboard is only hidden when a manager is
        // available.
        if (mgr != null) {
            mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Scrolls the ScrollView so the contains EditText is in view, repeating
     * every 200 ms.
     */
    void makeContainsEditTextVisible() {
        final Handler handler = _scrollHandler;
        handler.removeCallbacksAndMessages(null);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!_containsEditText.hasFocus() || _containsEditText.getWindowToken() == null) {
                    return;
                }
                ScrollView sv = (ScrollView) ListFilterPopupDialog.this.findViewById(R.id.list_filter_scroll);
                // smoothScrollTo moves the given y to the top of the viewport. For example, a
                // field at top 400 with height 60 scrolls to 460.
                sv.smoothScrollTo(0, _containsEditText.getTop() + _containsEditText.getMeasuredHeight());

                // The runnable reposts itself after every run, so the scroll repeats every 200 ms
                // while the edit text is focused and attached. Each call replaces any earlier loop.
                handler.postDelayed(this, 200);
            }
        }, 200);
    }

    /**
     * The dialog calls this condition's finish on save and delete on delete.
     */
    public void setFilterCondition(FilterCondition filterCondition) {
        this._filterCondition = filterCondition;
    }

    /**
     * Enable save if all required selections are made
     */
    public void configureSaveButton() {
        // Enable the save button if:
        // The filter condition is selected
        // The operator is selected
        // The first value is selected
        // The second value is selected if there is a two value operator selected

        final int value1Index = ((NoSelSpinnerAdapter)_value1Spinner.getAdapter()).getSelectedItemPosition(_value1Spinner);
        // Both indices are negative when the spinner shows its header row; the text is read for
        // the contains case.
        final int value2Index = ((NoSelSpinnerAdapter)_value2Spinner.getAdapter()).getSelectedItemPosition(_value2Spinner);
        final String searchString = _containsEditText.getText().toString();

        final FilterOperatorType operator = getSelectedOperatorType();
        if (operator != null) {

            // Update Save button state
            boolean saveEnabled = false;

            // Counts as a complete single-value choice only when a first value is picked and the
            // operator needs neither text nor a second operand.
            boolean valueSelected = value1Index >= 0 && !operator.requiresInput() &&  !operator.getAcceptsTwoOperands();

            // Contains operators are complete once the search text is non-empty, whatever the
            // spinners show.
            if (operator == FilterOperatorType.FilterOperatorContains && !searchString.isEmpty()) {
                valueSelected = true;
            }

            saveEnabled = valueSelected;

            // Two-operand operators need both values. For example, value1 = 0 and value2 = 3
            // enables save, while value2 = -1 leaves it disabled.
            if (operator.getAcceptsTwoOperands() && value1Index >= 0 && value2Index >= 0) {
                saveEnabled = true;
            }

            // When no operator is selected this line is skipped, leaving the button in its
            // previous state.
            _saveButton.setEnabled(saveEnabled);
        }
    }
}
