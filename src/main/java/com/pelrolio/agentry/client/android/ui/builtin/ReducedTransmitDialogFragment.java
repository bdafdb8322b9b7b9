/*
 * Non-cancelable dialog fragment that shows the reduced_transmit layout and acts as the
 * TransmitView for a model controller looked up by an ID in its arguments. onCreate attaches it to
 * that controller, onResume tells the controller the UI is visible, and destroyUI dismisses the
 * dialog. A dismissal that throws IllegalStateException is deferred through _dismissOnResume to
 * the next onResume. Both status callbacks are empty, so transmit status updates change nothing on
 * screen.
 */
package com.pelrolio.agentry.client.android.ui.builtin;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.core.mvc.ModelControllerInterop;
import com.pelrolio.agentry.core.mvc.TransmitView;

public class ReducedTransmitDialogFragment extends DialogFragment implements TransmitView {

    private AGLogger LOGGER = AgentryAndroidClient.LOGGER;

    private ModelControllerInterop<? extends TransmitView> _modelController;
    /**
     * Set by destroyUI when dismiss throws; checked by onResume ahead of onUIVisible.
     */
    private boolean _dismissOnResume = false;

    public ReducedTransmitDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments holding the controller's ID as a long under
        // MC_INTEROP_KEY.
        long coreInterfaceID = getArguments().getLong(AgentryAndroidClient.MC_INTEROP_KEY);
        _modelController = (ModelControllerInterop<? extends TransmitView>)AgentryAndroidClient.getInstance().getManagedObject(coreInterfaceID);
        // When no managed object matches the ID, the dialog is dismissed at once and setView is
        // skipped, so _modelController stays null; onResume checks for that.
        if (_modelController == null) {
            dismiss();
            return;
        }
        _modelController.setView(this);
        // Back presses and outside taps cannot close the dialog, so only dismiss calls remove it.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.reduced_transmit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A transparent window background means only the inflated layout is visible, with no
        // default dialog frame fill.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (_dismissOnResume) {
            dismiss();
        } else if (_modelController != null){
            _modelController.onUIVisible();
        }
    }

    @Override
    public void notifyTransmitStateChange() {

    }

    @Override
    public void updateTransmitStatus(String statusText) {

    }

    @Override
    public void destroyUI() {
        // When the fragment is not attached to an activity, nothing is dismissed and no deferral
        // is recorded.
        if (getActivity() != null) {
            try {
                dismiss();
            } catch (IllegalStateException e) {
                LOGGER.w(getClass().getName(), "Attempted to dismiss reduced transmit UI while in background. Will dismiss later", e);
                _dismissOnResume = true;
            }
        }
    }
}
