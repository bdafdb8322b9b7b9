/*
 * A form widget that shows one launch button and, when it is tapped, opens a popup dialog for
 * browsing the model controller's tree of nodes. Model callbacks for added, changed, removed or
 * all items refresh the dialog's list, but only while it is showing. A barcode result, when one
 * arrives, becomes the dialog's search string. Cancelling the dialog re-runs the widget's update,
 * while OK adds nothing here.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sap.mobile.platform.core.openui.ResultCallback;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.TreeWidgetPopupDialog;
import com.pelrolio.agentry.core.mvc.screensets.widgets.TreeWidgetModelController;

public class TreeWidget extends ListWidget<TreeWidgetModelController>
                        implements View.OnClickListener, TreeWidgetPopupDialog.TreeWidgetListener, ResultCallback {
    /**
     * Checked together with scanner availability in onClick; the dialog gets a scan button only
     * when both are true.
     */
    static final Boolean HAS_SCAN_BUTTON = false;

    private TreeWidgetPopupDialog _dialog;
    private Button _displayButton;

    /**
     * Strips just one trailing colon, so "Parts:" gives "Parts" and "A::" gives "A:"; null passes
     * through as null.
     */
    public static String clipColonIfAtTheEndOf(String s) {
        if (s == null)
            return null;
        return s.endsWith(":") ? new String(s.substring(0, s.length()-1)) : s;
    }
    /**
     * Depth 0 yields the widget caption; any other depth reads the node one level shallower, so
     * depth 2 uses the node at depth 1.
     */
    public static String getHeaderViaInterop(TreeWidgetModelController modelController) {
        int nodeSelectionDepth = modelController.getNodeSelectionDepth();
        if (nodeSelectionDepth == 0) {
            // If the current selected node of most recent interest is the root node, return the widget's caption
            return clipColonIfAtTheEndOf(modelController.getCaption());
        }
        else {
            // Otherwise, return the display value for the current selected node of most recent interest
            return modelController.getDisplayStringForNodeAtDepth(nodeSelectionDepth - 1);
        }
    }

    public TreeWidget(TreeWidgetModelController modelController) {
        super(modelController);
    }

    @Override
    public void allItemsChanged() {
        // Skips the refresh once the activity is finishing.
        if (getScreenSetActivity().isActivityEnding()) {
            return;
        }
        notifyDataSetChanged();
    }

    @Override
    public void update() {
        if (getScreenSetActivity().isActivityEnding()) {
            return;
        }
        super.update();
    }

    /**
     * Creates and returns the view for this widget by inflating the tree_widget layout.
     * @return The view for this widget.
     */
    @Override
    public View createContentView() {
        View view = inflateContentView(R.layout.tree_widget);
        _detailScreen.getScreenSetActivity().registerWidgetListener(this);
        _displayButton = (Button)view.findViewById(R.id.treeWidgetLaunchButton);
        _displayButton.setOnClickListener(this);
        return view;
    }

    @Override
    protected TextView[] getContentTextViews() {
        return new TextView[]{ _displayButton };
    }

    @Override
    public void itemAdded(int nodeDepth, int nodeDataRow, int nodeDisplayRow, boolean empty) {
        // Position and emptiness arguments are ignored; the whole dialog list is refreshed.
        notifyDataSetChanged();
    }

    @Override
    public void itemChanged(int nodeDepth, int nodeDataRow, int nodeDisplayRow) {
        notifyDataSetChanged();
    }

    @Override
    public void itemRemoved(int nodeDepth, int nodeDataRow, int nodeDisplayRow, boolean empty) {
        notifyDataSetChanged();
    }

    /**
     * Does nothing when no dialog exists or it is hidden.
     */
    void notifyDataSetChanged() {
        // Notify the dialog that the data set has changed
        // so that the list will be refreshed.
        if (_dialog != null && _dialog.isShowing()) {
            _dialog.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
       // A null result means nothing usable came back, and it is ignored.
       String barcodeData = barcodeParseActivityResult(requestCode, resultCode, data);
       if (barcodeData != null) { 
           // A scan that arrives before any dialog was created is dropped.
           if (_dialog != null) {
               _dialog.setSearchString(barcodeData);
           }
       }
    }

    /**
     * Called when this widget is clicked, shows the popup list window.
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.treeWidgetLaunchButton) {
            // Runs on every tap, even when the dialog is already open.
            _modelController.resetToSelection();
            // Keeps a second dialog from stacking over an open one; a dismissed dialog is replaced
            // by a fresh instance.
            if(_dialog == null || !_dialog.isShowing()) {
                forceAgentryFocus();
                _dialog = new TreeWidgetPopupDialog(getContext(), R.style.PopUpWindowDialog, _modelController);
                _dialog.setListener(this);
               
                if (AgentryAndroidClient.getInstance().isBarcodeScannerAvailable() && HAS_SCAN_BUTTON) {
                    barcodeScanSetupButton(_dialog.createScanButton(), this);
                }

                _dialog.show();
            } 
        }
    }

    @Override
    public void pressedOk() {
    }

    @Override
    public void pressedCancel() {
        // Cancelling re-runs update, which the activity-ending check can still skip.
        update();
    }

    @Override
    public void performClickActions() {
        if (_enabled) {
            // The click goes through onClick because the button carries the launch id.
            _displayButton.performClick();
        }
    }

}
