/*
 * A modal dialog that lets the user pick a node from a tree held by a TreeWidgetModelController.
 * The constructor inflates the layout, builds a TreeWidgetAdapter whose select callback enables
 * Done and refreshes the optional detail pane, and labels the buttons from the controller. Done
 * applies the adapter's selection and Cancel restores it, and each tells the optional listener
 * before the dialog is dismissed. The special button hands control to the controller instead.
 * Search text goes to the controller, and then the tree state manager is told to refresh.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.adapters.TreeAgentryStateManager;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.adapters.TreeNodeId;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.adapters.TreeWidgetAdapter;
import com.pelrolio.agentry.core.mvc.screensets.widgets.TreeWidgetModelController;

import pl.polidea.treeview.TreeViewList;

public class TreeWidgetPopupDialog extends Dialog implements View.OnClickListener {
    private TreeViewList _treeView;
    private TextView _headerTextView;
    Button _doneButton;
    Button _cancelButton;
	Button _special;
    private TreeWidgetAdapter _treeAdapter;
    final TreeWidgetModelController _modelController;
    private LinearLayout _searchLine;
	private ImageButton _searchButton;
	private EditText _searchText;
	TreeWidgetListener _listener;
    TextView _detailText;
    TreeAgentryStateManager _treeManager;
    boolean _useDetail;

    public interface TreeWidgetListener {
    	public void pressedOk();
    	public void pressedCancel();
    }

    /**
     * Done is enabled only while the controller reports a position other than -1, so the dialog
     * opens with Done disabled when nothing is preselected.
     */
    void checkButtons()
    {
    	if (_doneButton != null) {
	    	int selectedPosition = _modelController.getSelectedPosition();
	    	if (selectedPosition == -1) {
	    		_doneButton.setEnabled(false);
	    	}
	    	else {
	    		_doneButton.setEnabled(true);
	    	}
    	}
    }
    
    public TreeWidgetPopupDialog(Context context, int theme_id,
            TreeWidgetModelController modelController) {
        super(context, theme_id);
        setContentView(R.layout.tree_widget_dialog);
        _modelController = modelController;
        _treeManager = new TreeAgentryStateManager(_modelController);
        // On each selection the callback enables Done without asking the controller again; the
        // null check covers any call made before _doneButton is assigned below.
        _treeAdapter = new TreeWidgetAdapter(context, _treeManager, _modelController, new TreeWidgetAdapter.OnSelectListener() {
			@Override
			public void onSelect(TreeNodeId nodeId) {
				if (_doneButton != null) {
				        _doneButton.setEnabled(true);
				}
				updateDetailText(nodeId);
			}
		});
        _treeAdapter.initSelection();
        setCancelable(true);
        _treeView = (TreeViewList) this.findViewById(R.id.mainTreeView);
        _treeView.setAdapter(_treeAdapter);
        _treeView.setDivider(getContext().getResources().getDrawable(R.drawable.solid_listview_divider_drawable));
        _treeView.setDividerHeight(1);
        _headerTextView = (TextView) this.findViewById(R.id.header_text);
        _headerTextView.setText(_modelController.getCaption());
        this._doneButton = (Button) this.findViewById(R.id.Done_button);
        {
	        // A null text from the controller leaves the layout's own label in place.
	        String buttonText = modelController.doneButtonText();
	        if (buttonText != null)
	        {
	        	_doneButton.setText(buttonText);
	        }
        }
        this._cancelButton = (Button) this.findViewById(R.id.Cancel_button);
        {
	        String buttonText = modelController.cancelButtonText();
	        if (buttonText != null)
	        {
	        	_cancelButton.setText(buttonText);
	        }
        }
        _doneButton.setOnClickListener(this);
        _cancelButton.setOnClickListener(this);

        _special = (Button) this.findViewById(R.id.tree_widget_special_button);
        // Only with a special value is the button shown and given this listener; otherwise onClick
        // never receives its id.
        if (_modelController.hasSpecialValue()) {
        	_special.setVisibility(Button.VISIBLE);
        	_special.setText(_modelController.getSpecialValueButtonLabel());
        	_special.setOnClickListener(this);
        }

        _searchLine = (LinearLayout) this.findViewById(R.id.searchLine);
        _searchButton = (ImageButton) findViewById(R.id.searchButton);
        _searchText = (EditText) findViewById(R.id.searchText);

        _detailText = (TextView) this.findViewById(R.id.tree_detail_text);
        
        // The assignment keeps the flag for updateDetailText. When it is set, the pane takes the
        // controller's height and shows the text for the state manager's initial selection.
        if (_useDetail = _modelController.getUseDetailPane())
        {
        	_detailText.setVisibility(View.VISIBLE);
        	int height = _modelController.getDetailPaneHeight();
        	_detailText.setHeight(height);
        	TreeNodeId nodeId = _treeManager.initSelection();
        	updateDetailText(nodeId);
        }
        else {
        	_detailText.setVisibility(View.GONE);
        }
        // The search line starts hidden, and nothing in this class makes it visible.
        _searchLine.setVisibility(View.GONE);
        checkButtons();
    }

    /**
     * The button is added to the search line at wrap-content size and returned with no click
     * listener set.
     */
    public ImageButton createScanButton() {
       ImageButton btn = new ImageButton(getContext());
       btn.setImageResource(R.drawable.barcode);
       btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
       _searchLine.addView(btn);
       return btn;
    }

    public void notifyDataSetChanged() {
        _treeManager.notifyDataSetChanged();
    }

  
    @Override
    public void onClick(View v) {
		int id = v.getId();
        if (id == R.id.Done_button) {
        	if (_treeAdapter != null) {
        		// The selection is applied before pressedOk runs, so the listener sees the
        		// committed choice.
        		_treeAdapter.applySelection();
        	}
        	if (_listener != null) {
        		_listener.pressedOk();
        	}
			this.dismiss();
        }
        else if (id == R.id.Cancel_button) {
        	if (_treeAdapter != null) {
        		// Cancel puts back the selection held before the dialog changed it.
        		_treeAdapter.restoreSelection();
        	}
        	if (_listener != null) {
        		_listener.pressedCancel();
        	}
			this.dismiss();
        }
        else if (id == R.id.tree_widget_special_button) {
        	// This path calls neither the adapter nor the listener.
        	_modelController.processInputSpecialValue();
        	this.dismiss();
        }
    }

    public void setListener(TreeWidgetListener listener) {
		_listener = listener;
	}
    
    /**
     * The field shows the string, the controller filters on it, and the tree is then refreshed.
     */
    public void setSearchString(String search) {
    	_searchText.setText(search);
    	_modelController.search(search);
    	notifyDataSetChanged();
    }

	void updateDetailText(TreeNodeId node) {
		// Nothing changes when the pane is off, there is no state manager, or no node is given.
		if (!_useDetail)
			return;
		if (_treeManager == null)
			return;
		if (node == null)
			return;
		// The node is reset through the state manager before its leaf is passed to the controller
		// for the detail text.
		_treeManager.resetAsLeaf(node);
		final String text = _modelController.getDetailTextForRow(node.getLeaf());
		_detailText.setText(text);
	}
}
