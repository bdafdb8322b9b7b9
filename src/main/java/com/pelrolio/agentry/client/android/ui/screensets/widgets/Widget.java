/*
 * Base class for the widgets placed on a detail screen. It is a RelativeLayout that builds a
 * label, a content view supplied by the subclass and a hidden validation line, and feeds focus,
 * hyperlink, barcode-scan, special-value and text-change events back to the model controller.
 * After construction, initialize() must run before the other members, because it creates the child
 * views they use. Shared flags such as _enabled and _hyperlinkExecutable decide how labels are
 * enabled and coloured when setEnabled, setHyperlinkEnabled and the style updates run. Drawing is
 * wrapped so that a StackOverflowError from deep nesting shows an error dialog instead of escaping
 * draw().
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;
import com.sap.mobile.platform.core.openui.ResultCallback;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.helpers.AgentryPermissionHelper;
import com.pelrolio.agentry.client.android.ui.helpers.OnDestroyListener;
import com.pelrolio.agentry.client.android.ui.screensets.BaseScreenSetActivity;
import com.pelrolio.agentry.client.android.ui.screensets.DetailScreenBase;
import com.pelrolio.agentry.client.android.ui.screensets.helpers.WeakOnPreDrawListener;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.StyleInfo;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.Styles;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.WidgetHelpers;
import com.pelrolio.agentry.core.ClientAppManagerInterop;
import com.pelrolio.agentry.core.mvc.screensets.ScreenSetModelController;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ScanEnabledWidgetModelController;
import com.pelrolio.agentry.core.mvc.screensets.widgets.WidgetModelController;
import com.pelrolio.agentry.core.mvc.screensets.widgets.WidgetView;

/**
 * This class is the base class for all widgets.  It enscapulates common attributes, such as the id and label for the object
 * as well as common methods, such as updating the label and so forth.
 *
 */
public abstract class Widget<MC extends WidgetModelController> extends RelativeLayout  implements
        View.OnLongClickListener, WidgetView, OnDestroyListener, TextWatcher, ViewTreeObserver.OnPreDrawListener {

    /**
     * ScreenSet widget view interface for receiving focus changed events.
     */
    public interface OnFocusChangedListener {
        /**
         * Invoked when the widget's focus changes.
         *
         * @param view The view.
         * @param hasFocus If the widget has focus.
         */
        public void onFocusChanged(Widget<? extends WidgetModelController> view, boolean hasFocus);
    }

    /**
     * Log tag passed to LOGGER in handleStackOverflow.
     */
    private static final String TAG = "Widget";

    /**
     * The label gets id 2, the content view id 1 and the validation view id 3. RelativeLayout
     * rules such as BELOW and RIGHT_OF can then refer to the label by a distinct id.
     */
    private static final int LABEL_ID = 2;
    /** The logger. */
    public static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

    /**
     * The model controller associated with this widget.
     */
    protected final MC _modelController;

    /**
     * The screen this widget participates in.
     */
    protected final DetailScreenBase<?> _detailScreen;

    /**
     * The unique ID for this widget.
     */
    private int _id;

    /**
     * The view representing the content of this widget (eg: could be a text box or a button).
     */
    private View _contentView;

    /**
     * The text view containing the label.
     */
    protected TextView _labelView;

    /**
     * Listener notified when the widget's focus changes.
     */
    protected OnFocusChangedListener _focusListener;

    /**
     * A TextView control for displaying information about validation failures with the control
     * To set both the visibility of this control and the text in this control, call the updateValidationMessage() method.
     */
    private TextView _validationTextView;

    /**
     * initialize creates _validationTextView only when this is true, and every method that touches
     * that view checks this flag first. A subclass that sets it false before initialize therefore
     * never has the view, and it stays null.
     */
    protected boolean _displayValidationFailure = true;

    /**
     * Flag for whether the control is enabled or not.
     */
    protected boolean _enabled;

    /**
     * Flag for whether the control is visible.
     */
    protected boolean _visible;


    /**
     * Flag for whether the control displays the label and the content.
     */
    protected boolean _hasCaption;

    /**
     * Flag for whether the control has a hyperlink.
     */
    protected final boolean _hasHyperlink;

    /**
     * Flag for whether the hyperlink can be exectured.
     */
    protected boolean _hyperlinkExecutable;

    /**
     * The special value button label.
     */
    private String _specialValueButtonLabel ;

    /**
     * Use to identify whether user select special value
     */
    private boolean _specialValueSelected;

    /**
     * Flag for whether or not this widget is capable of performing barcode scanning
     */
    protected boolean _barcodeScanning;

    /** If the widget needs automatic height adjustment for its content */
    protected boolean _autoSize;

    /** Object used for auto sizing of the widget */
    private WeakOnPreDrawListener _weakOnPreDrawListener;

    /** Used to determine if the widget has calculated the height for its content */
    protected boolean _widgetDrawn;

    /**
     * Created on first use in updateFieldStyle and applied to the content text views using the
     * controller's field-style JSON string.
     */
    protected StyleInfo _fieldStyleInfo;

    /**
     * Parsed from the same field-style JSON string; the parse result and its background colour
     * decide which background the widget gets.
     */
    protected Styles _fieldStyle;

    /**
     * Created on first use in updateLabelStyle and applied only to the label view.
     */
    protected StyleInfo _labelStyleInfo;

    /**
     * Created on first use in updateHyperlinkStyle and applied to the label view on top of the
     * label style.
     */
    protected StyleInfo _hyperlinkStyleInfo;

    /**
     * The context comes from the detail screen's view, which the controller must already expose.
     * The hyperlink flag is final and read once here, while the caption flag can still be changed
     * before initialize reads it. No child views exist until initialize runs.
     */
    public Widget(MC modelController) {
        super(((DetailScreenBase<?>) modelController.getDetailScreenUI())
                .getView().getContext());
        _modelController = modelController;
        _detailScreen = (DetailScreenBase<?>) modelController.getDetailScreenUI();
        _hasHyperlink = modelController.hasHyperlink();
        _hasCaption = modelController.hasCaption();
    }

    /**
     * Call this method from subclasses when in the onActivityResult() method.
     * 
     * @param requestCode
     * @param resultCode
     * @param data
     * @return String that contains the result data
     */
    protected String barcodeParseActivityResult(int requestCode, int resultCode, Intent data) {
        // Delegates to the application singleton and returns its parsed result string unchanged.
        return AgentryAndroidClient.getInstance().barcodeParseActivityResult(requestCode, resultCode, data);
    }

    /**
     * Claims focus on the detail screen first, then notifies the controller only when it supports
     * scanning. It always starts the scan on the hosting activity with the given callback.
     */
    void barcodeButtonClick(final ResultCallback resultCallback) {
        forceAgentryFocus();
        if (_modelController instanceof ScanEnabledWidgetModelController) {
            ScanEnabledWidgetModelController mc = (ScanEnabledWidgetModelController) _modelController;
            mc.scanButtonClicked();
        }
        AgentryAndroidClient.getInstance().barcodeInitiateScan(getScreenSetActivity(), resultCallback);
    }

    /**
     * Helper method that requests camera permission from the user.
     * 
     * @param resultCallback
     */
    void requestCameraPermission(final ResultCallback resultCallback) {

        // The Runnable passed to the permission helper starts the scan through barcodeButtonClick;
        // the helper decides when it runs.
        AgentryPermissionHelper.requestCameraPermission(true, false, getScreenSetActivity(), new Runnable() {
            @Override
            public void run() {
                barcodeButtonClick(resultCallback);
            }
        });

    }

    /**
     * Shows the scan button and wires it to start a barcode scan once the needed permissions are granted.
     * 
     * @param scanButton The button to add to wire
     * @param resultCallback
     */
    protected void barcodeScanSetupButton(ImageButton scanButton, final ResultCallback resultCallback) {
        // Wires the scan button, registers the scanner with the activity and sets _barcodeScanning
        // so onDestroy later reports the scanner destroyed.
        BaseScreenSetActivity<? extends ScreenSetModelController> screenSetActivity = getScreenSetActivity();
        final AgentryAndroidClient appContext = AgentryAndroidClient.getInstance();
        // add preliminary button click event handler
        scanButton.setVisibility(View.VISIBLE);
        // _enabled is read at click time, not at setup, so disabling the widget later blocks
        // scans. A click chains the files-permission request, then the camera-permission request,
        // then the scan.
        scanButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (_enabled) {
                    AgentryPermissionHelper.requestFilesPermission(true, false, getScreenSetActivity(), new Runnable() {
                        @Override
                        public void run() {
                            requestCameraPermission(resultCallback);
                        }
                    });
                }
            }
        });

        // The scanner is announced as created and then as ready with the same callback, on the
        // same activity, before the flag is set.
        appContext.barcodeScannerCreated(screenSetActivity);
        appContext.barcodeScannerReady(screenSetActivity, resultCallback);
        _barcodeScanning = true;

    }

    /**
     * Forces this widget to become the focused widget of the detail screen.
     */
    public void forceAgentryFocus() {
        // Focus tracking belongs to the detail screen; the widget only passes itself.
        _detailScreen.forceAgentryFocus(this);
    }

    /**
     * This method should only be overriden by those subclasses who need more than one text view.
     * 
     * @return An array of TextView's that can be iterated over, null of this widget has no text views.
     */
    protected TextView[] getContentTextViews() {
        // Button and EditText are TextView subclasses, so a button or edit box content view is
        // returned here as the only entry. Any other content, such as a layout group, gives null,
        // and callers such as setEnabled and updateFieldStyle check for that.
        if (_contentView instanceof TextView) {
            return new TextView[] { (TextView) _contentView };
        }

        return null;
    }

    /**
     * @return The content view.
     */
    public final View getContentView() {
        return _contentView;
    }

    public final int getID() {
        return _id;
    }

    /**
     * Return the TextView that represents the label view.
     * 
     * @return The label view.
     */
    public final TextView getLabelView() {
        return _labelView;
    }

    /**
     * Outside classes need to go through the DetailScreen to obtain the activity.
     * 
     * @return The activity.
     */
    protected BaseScreenSetActivity<? extends ScreenSetModelController> getScreenSetActivity() {
        return _detailScreen.getScreenSetActivity();
    }

    /**
     * @return The special value button label.
     */
    public final String getSpecialValueButtonLabel() {
        return _specialValueButtonLabel;
    }

    /**
     * Create a child view from the layout resource.
     * 
     * @param resId The resource id of the layout file.
     * @return The created view.
     */
    protected final View inflateContentView(int resId) {
        // Inflating with a null parent means the layout_ attributes of the XML root are not
        // applied; initialize sets its own layout params when it adds the content view.
        LayoutInflater inflater = _detailScreen.getLayoutInflater();
        View inflatedView = inflater.inflate(resId, null);
        return inflatedView;
    }

    /**
     * Call initialize after you have created an instance of the subclass.
     */
    @Override
    public void initialize() {
        // Clearing the children first lets initialize run again and rebuild the views instead of
        // adding a second set.
        removeAllViews();
      
        // createContentView is called once per initialize, and its result must not be null because
        // setId is called on it immediately.
        _contentView = createContentView();
        _contentView.setId(1);

        _id = _modelController.getID();

        // On a repeated initialize, the listener from the previous run is removed while the
        // observer is alive, so only one listener forwards pre-draw events to this widget.
        if (_weakOnPreDrawListener != null && getViewTreeObserver().isAlive()) {
            getViewTreeObserver().removeOnPreDrawListener(_weakOnPreDrawListener);
        }
        _weakOnPreDrawListener = new WeakOnPreDrawListener(this);
        getViewTreeObserver().addOnPreDrawListener(_weakOnPreDrawListener);

        // Resource dimensions come back in pixels as floats and are cut down to ints for padding;
        // labelLeft and labelPadding are shared by the label and the validation view.
        float labelLeftDimen = getResources().getDimension(R.dimen.caption_label_left);
        int labelLeft = (int) labelLeftDimen;
        float labelPaddingDimen = getResources().getDimension(R.dimen.caption_label_padding);
        int labelPadding = (int) labelPaddingDimen;

        // && binds tighter than ||. A label is made when there is a caption and the widget is not
        // a LabelDisplayWidget, or when there is a caption and a hyperlink. A LabelDisplayWidget
        // therefore gets a separate label only when it has a hyperlink, and no widget gets one
        // without a caption.
        if (_hasCaption && !(this instanceof LabelDisplayWidget) || (_hasCaption && _hasHyperlink)) {
            _labelView = new TextView(getContext());
            _labelView.setTypeface(Typeface.DEFAULT_BOLD);
            _labelView.setId(LABEL_ID);

            // The controller gives the label width in dp. Zero or negative falls back to the
            // default width resource; otherwise dp becomes pixels, for example 100 dp at a display
            // density of 2.0 gives 200 px.
            int dp_labelWidth = _modelController.getLabelWidth();
            int px_labelWidth;
            
            _labelView.setGravity(Gravity.CENTER_VERTICAL);
            _labelView.setSingleLine();
            _labelView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            _labelView.setPadding(labelLeft, labelPadding, labelPadding, labelPadding);
            if (dp_labelWidth <= 0) {
                px_labelWidth = (int) getContext().getResources().getDimension(R.dimen.default_widget_label_width);
            } else {
                px_labelWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp_labelWidth, getResources().getDisplayMetrics());
            }

            RelativeLayout.LayoutParams params;
            // With the label on top it spans the full width above the content. Beside the content
            // it takes the computed fixed width and the full height.
            if (_detailScreen.isLabelPositionTop()) {
                params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else {
                params = new RelativeLayout.LayoutParams(px_labelWidth, LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
            }
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.setMargins(0, 0, 0, 0);

            // The text is set before the label is added. setLabel underlines it only when the
            // widget has a hyperlink and also installs the enabled/disabled colour list.
            setLabel(_modelController.getLabel());
            addView(_labelView, params);
        }

        // Beside a label the content gets width 0, but it is anchored to the label's right edge
        // and to the parent's right edge, so RelativeLayout stretches it between them. Without a
        // label, the left and right parent rules make it fill the row.
        RelativeLayout.LayoutParams params;
        if (_detailScreen.isLabelPositionTop()) {
            params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        } else {
            params = new RelativeLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        }
        if (this instanceof LabelDisplayWidget || this instanceof EmbeddedImageWidget) {
            params.setMargins(0, 0, 0, 0);
        } else {
            params.setMargins(0, 0, 0, 0);
        }
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        if (_labelView != null) {
            // With the label on top the content is placed below it and still anchored to both
            // sides of the parent, so it spans the full width.
            if (_detailScreen.isLabelPositionTop()) {
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.addRule(RelativeLayout.BELOW, _labelView.getId());
            } else {
                params.addRule(RelativeLayout.RIGHT_OF, _labelView.getId());
            }
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }

        addView(_contentView, params);

        // The validation line stays GONE until updateValidationMessage reports a failure. It sits
        // at the parent's bottom, below or to the right of the label when there is one.
        if (_displayValidationFailure) {
            float marginBottomDimen = getResources().getDimension(R.dimen.validation_margin_bottom);
            int marginBottom = (int) marginBottomDimen;

            _validationTextView = new TextView(getContext());
            _validationTextView.setId(3);
            _validationTextView.setSingleLine(true);
            _validationTextView.setEllipsize(TextUtils.TruncateAt.END);
            _validationTextView.setVisibility(View.GONE);
            // Resources.getColor with only an id resolves the colour without a theme.
            _validationTextView.setTextColor(getResources().getColor(R.color.validation_error));
            _validationTextView.setGravity(Gravity.CENTER_HORIZONTAL);
            _validationTextView.setPadding(labelLeft, labelPadding, labelPadding, labelPadding);

            RelativeLayout.LayoutParams valParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            valParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            valParams.bottomMargin = marginBottom;
            if (_labelView != null) {
                if (_detailScreen.isLabelPositionTop()) {
                    valParams.addRule(RelativeLayout.BELOW, _labelView.getId());
                } else {
                    valParams.addRule(RelativeLayout.RIGHT_OF, _labelView.getId());
                }
            }
            addView(_validationTextView, valParams);
        }

        // Only the label string is stored here; the button itself is wired in
        // setUpSpecialValueButton.
        if (_modelController.hasSpecialValue()) {
            setSpecialValueButtonLabel(_modelController.getSpecialValueButtonLabel());
        }

        // During a restart, we need to set the enabled state of the widget
        if (getScreenSetActivity().isRestart()) {
            // The enabled and visible states are copied from the controller rather than from this
            // widget's own fields, which are fresh after re-creation.
            setEnabled(_modelController.isEnabled());
            setVisible(_modelController.isVisible());
        }
    }

    /**
     * Removes the pre-draw listener only when one was added and the observer is still alive. The
     * superclass finalizer runs in the finally block even if the removal throws.
     */
    @Override
    protected void finalize() throws Throwable {

        try {
            if (_weakOnPreDrawListener != null) {
                ViewTreeObserver observer = getViewTreeObserver();
                if (observer != null && observer.isAlive()) {
                    observer.removeOnPreDrawListener(_weakOnPreDrawListener);

                }
            }
        } finally {
            super.finalize();
        }

    }

    public boolean isSpecialValueSelected() {
        return _specialValueSelected;
    }

    /**
     * Only a widget that ran barcodeScanSetupButton reports the scanner as destroyed. The
     * application context of the activity is cast to the client class.
     */
    @Override
    public void onDestroy() {
        if (_barcodeScanning) {
            BaseScreenSetActivity<? extends ScreenSetModelController> screenSetActivity = getScreenSetActivity();
            AgentryAndroidClient client = (AgentryAndroidClient) screenSetActivity.getApplicationContext();
            client.barcodeScannerDestroyed(screenSetActivity);
        }
    }

    /**
     * Losing focus commits input through processInput and then refreshes from the controller.
     * Gaining focus while a scanner is available notifies a scan-enabled controller that allows a
     * scan button, as if the button were clicked. The registered listener is told in both cases,
     * last.
     */
    protected void onFocusChanged(boolean hasFocus) {
        if (!hasFocus) {
            processInput();
            update();
        }

        if (hasFocus && AgentryAndroidClient.getInstance().isBarcodeScannerAvailable()) {
            boolean scanWidget = _modelController instanceof ScanEnabledWidgetModelController;
            if (scanWidget) {
                ScanEnabledWidgetModelController mc = (ScanEnabledWidgetModelController) _modelController;
                if (mc.getAllowsScanButton()) {
                    mc.scanButtonClicked();
                }
            }
        }

        if (_focusListener != null) {
            _focusListener.onFocusChanged(this, hasFocus);
        }
    }

    /**
     * Runs the controller's hyperlink action and returns true, so the long click counts as
     * consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        _modelController.executeHyperlinkAction();
        return true;
    }

    /**
     * Hides the soft keyboard through the detail screen whenever this widget is paused.
     */
    public void onPause() {
        _detailScreen.dismissKeyboard();
    }

    public void onResume() {
    }

    /**
     * Sets up the default background on the widget.
     */
    private void setDefaultBackground() {
        // Plain Buttons get the platform default button drawable; RadioButton and CheckBox, though
        // Button subclasses, are left alone. EditTexts get the app's edit-text drawable. The
        // widget background then becomes opaque or transparent depending on whether the screen's
        // background image is hidden by controls.
        if (getContentTextViews() != null) {
            for (int index = 0; index < getContentTextViews().length; index++) {

                if (getContentTextViews()[index] instanceof Button
                        && !(getContentTextViews()[index] instanceof RadioButton)
                        && !(getContentTextViews()[index] instanceof CheckBox)) {
                    ((Button) getContentTextViews()[index]).setBackgroundResource(android.R.drawable.btn_default);
                }

                if (getContentTextViews()[index] instanceof EditText) {
                    ((EditText) getContentTextViews()[index])
                            .setBackgroundResource(R.drawable.edit_text_holo_light);
                }
            }
        }

        setOpaque(_detailScreen.backgroundImageObscuredByControls());

    }

    /**
     * A null view is ignored. Otherwise the view's text colour is replaced by a state list that
     * depends only on the enabled state.
     */
    protected void setDisabledForegroundColor(TextView textView, boolean isHyperlink) {

        if (textView == null) {
            return;
        }

        // Hyperlinks and plain text each get their own fixed colour for normal states and their
        // own colour resource for the disabled state.
        int unselectedDefaultLabelColor = isHyperlink ? 0xff0000ff : 0xff000000;
        int disabledLabelColor = isHyperlink ? R.color.disabled_blue_color : R.color.disabled_color;
        // Disabled state uses the disabled color, every other state the default color.
        ColorStateList csl = new ColorStateList(new int[][] {
                new int[] { -android.R.attr.state_enabled },
                new int[] {} },
                new int[] { getResources().getColor(disabledLabelColor), unselectedDefaultLabelColor
                });

        textView.setTextColor(csl);

    }

    /**
     * Stores the flag and refreshes the label, hyperlink and field styles in that order. When
     * disabling, it then resets the content text colours so the disabled colour wins over any
     * style colour, and it hides any validation message.
     */
    @Override
    public void setEnabled(boolean enabled) {
        _enabled = enabled;

        if (_labelView != null) {
            setLabelEnabled(enabled);
            updateLabelStyle();

            if (_hasHyperlink) {
                updateHyperlinkStyle();
            }
        }

        updateFieldStyle(enabled);

        if (!enabled) {
            TextView[] tvs = getContentTextViews();
            if (tvs != null) {
                for (TextView textView : tvs) {
                    setDisabledForegroundColor(textView, _modelController.hasHyperlink());
                }
            }
            if (_displayValidationFailure) {
                _validationTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The label ends up enabled only when the widget is enabled and either has no hyperlink or the
     * hyperlink is currently executable. For example, enabled=true, hyperlink present and not
     * executable leaves the label disabled.
     */
    void setLabelEnabled(boolean enabled) {
        if (_labelView == null) {
            return;
        }
        
        if (enabled) {
            if (_hasHyperlink) {
                _labelView.setEnabled(_hyperlinkExecutable);
            } else {
                _labelView.setEnabled(true);
            }
        } else {
            _labelView.setEnabled(false);
        }
    }

    /**
     * Does nothing without a label. Otherwise it installs or removes a click handler that focuses
     * the widget and runs the hyperlink action, then re-renders the label so it is underlined only
     * while the link is executable. It reapplies the enabled state and the hyperlink style from
     * the current flags.
     */
    @Override
    public void setHyperlinkEnabled(boolean enabled) {
        if (_labelView == null) {
            return;
        }

        if (enabled) {
            _labelView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    forceAgentryFocus();
                    _modelController.executeHyperlinkAction();
                }
            });

            _hyperlinkExecutable = true;
        } else {
            _labelView.setOnClickListener(null);

            _hyperlinkExecutable = false;
        }
        // toString drops any existing underline span; setLabel rebuilds it from the underlined
        // argument.
        setLabel(_labelView.getText().toString(), _hyperlinkExecutable);
        setLabelEnabled(_enabled);
        updateHyperlinkStyle();

    }

    /**
     * Underlining follows _hasHyperlink, not _hyperlinkExecutable, so a label set through this
     * overload is underlined even while the link cannot be executed.
     */
    @Override
    public void setLabel(String labelString) {
        if (_labelView == null) {
            return;
        }

        setLabel(labelString, _hasHyperlink);
    }

    /**
     * The underline spans the whole string, from 0 to its length, with flags 0. Both branches also
     * reset the colour list, using the hyperlink colours only when underlined.
     */
    void setLabel(String labelString, boolean underlined) {
        if (_labelView == null) {
            return;
        }

        if (underlined) {
            SpannableString content = new SpannableString(labelString);
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            _labelView.setText(content);
            setDisabledForegroundColor(_labelView, true);
        } else {
            _labelView.setText(labelString);
            setDisabledForegroundColor(_labelView, false);
        }
    }

    /**
     * Only one listener is kept; a new call replaces the previous one, and null removes it.
     */
    public void setOnFocusChangeListener(OnFocusChangedListener listener) {
        _focusListener = listener;
    }

    /**
     * The Boolean is unboxed, so passing null throws NullPointerException.
     */
    public void setOpaque(Boolean opaque) {
        if (opaque) {
            setBackgroundColor(getResources().getColor(R.color.default_bg_color));
        } else {
            setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
    }

    public void setSpecialValueButtonLabel(String label) {
        _specialValueButtonLabel = label;
    }

    public void setSpecialValueSelected(boolean selected) {
        _specialValueSelected = selected;
    }

    /**
     * Shows the special value button and wires it to put the special value display text into the edit text.
     * 
     * @param mc The model controller.
     * @param text The edit text.
     * @param resetBtn The reset button.
     */
    public void setUpSpecialValueButton(MC mc, final EditText text, final Button resetBtn) {
        // Shows the reset button with the controller's label. A click marks the special value as
        // selected, moves focus out, hides the keyboard and the button, and puts the controller's
        // special display string into the edit text.
        resetBtn.setVisibility(View.VISIBLE);
        resetBtn.setText(_modelController.getSpecialValueButtonLabel());
        resetBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setSpecialValueSelected(true);
                WidgetHelpers.sendOutFocus(getView());
                WidgetHelpers.dismissKeyboard(getContext(), WidgetHelpers.getCurrentFocus(getView()));
                resetBtn.setVisibility(View.GONE);
                text.setText(_modelController.getSpecialValueDisplayString());
            }
        });        
        // The keyboard request runs on the edit text's message queue 100 ms later, using the input
        // service from the detail screen's context, and it asks to show the keyboard forcibly.
        text.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                InputMethodManager imm = 
                        (InputMethodManager)_detailScreen.getView().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(text, InputMethodManager.SHOW_FORCED);
            }
        }, 100);

        // Setup always leaves the selection cleared; only a button click or a matching
        // hasSpecialValueDisplaying call sets it.
        setSpecialValueSelected(false);
    }

    /**
     * @param displayText The original display text.
     * @return If the special value is displaying.
     */
    public boolean hasSpecialValueDisplaying(String displayText) {
        // Returns true only when the controller reports a special value and its non-null display
        // string equals displayText exactly. A match also sets the selected flag, and a mismatch
        // never clears it.
        if (_modelController.isSpecialValue()) {
            String specialDisplayText = _modelController.getSpecialValueDisplayString();
            if (specialDisplayText != null && specialDisplayText.equals(displayText)) {
                setSpecialValueSelected(true);
                return true;
            }
        }
        return false;
    }

    @Override
    public void setVisible(boolean visible) {
        // INVISIBLE, unlike GONE, keeps the widget's space in the layout, so hiding a widget does
        // not shift the others.
        _visible = visible;
        if (visible) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void update() {
        // The controller's display text wins when it is non-empty; otherwise the placeholder is
        // used. Only direct children of a RelativeLayout or LinearLayout content view are visited,
        // and content of any other type besides Button is left untouched.
        String text = _modelController.getDisplayText();
        String placeholder = _modelController.getPlaceholderText();

        if (_contentView instanceof RelativeLayout || _contentView instanceof LinearLayout) {
            ViewGroup groupViews = (ViewGroup) _contentView;
            for (int x = 0; x < groupViews.getChildCount(); x++) {
                if (groupViews.getChildAt(x) instanceof Button) {
                    if (text != null && text.length() > 0) {
                        ((Button) groupViews.getChildAt(x)).setText(text);
                    } else {
                        ((Button) groupViews.getChildAt(x)).setText(placeholder);
                    }
                }
                // An edit text gets non-empty text with the cursor moved to its end. With empty
                // text only the hint is set, so text already in the box stays; for example, text
                // "" and placeholder "Name" leave the box as it was with hint "Name".
                if (groupViews.getChildAt(x) instanceof EditText) {
                    if (text != null && text.length() > 0) {
                        ((EditText) groupViews.getChildAt(x)).setText(text);
                        ((EditText) groupViews.getChildAt(x)).setSelection(text.length());
                    } else {
                        ((EditText) groupViews.getChildAt(x)).setHint(placeholder);
                    }

                }
            }
        } else if (_contentView instanceof Button) {
            // A button shows the placeholder as its own text when there is no display text.
            if (text != null && text.length() > 0) {
                ((Button) _contentView).setText(text);
            } else {
                ((Button) _contentView).setText(placeholder);
            }
        }

    }

    /**
     * Updates the field style using the current enabled state of the widget.
     */
    @Override
    public void updateFieldStyle() {
        // Uses the stored enabled flag, so the disabled colours are reapplied if the widget is
        // disabled.
        updateFieldStyle(_enabled);
    }

    protected void updateFieldStyle(boolean enabled) {

        if (_fieldStyleInfo == null) {
            _fieldStyleInfo = new StyleInfo();
        }


        // getContentTextViews may return null here, and apply receives it as is.
        _fieldStyleInfo.apply(getContentTextViews(), _modelController.getFieldStyleJSONString());

        if (_fieldStyle == null) {
            _fieldStyle = new Styles();
        }

        // When parse returns true, the default background is used. Otherwise, a background colour
        // from the style replaces the default, and without one the default is used.
        if (_fieldStyle.parse(_modelController.getFieldStyleJSONString())) {
            setDefaultBackground();
        } else {
            if (_fieldStyle.isBgColorSet()) {
                setBackgroundColor(_fieldStyle.getBackgroundColorAsInt());
            } else {
                setDefaultBackground();
            }
        }

        // Disabled colours are set after the style is applied, so a colour from the style does not
        // override them.
        if (!enabled) {
            TextView[] tvs = getContentTextViews();
            if (tvs != null) {
                for (TextView textView : tvs) {
                    setDisabledForegroundColor(textView, _hasHyperlink);
                }
            }
        }
    }

    @Override
    public void updateLabelStyle() {
        // The label style is applied first. A disabled label then gets the disabled colour list,
        // with hyperlink colours chosen by _hasHyperlink.
        if (_labelStyleInfo == null) {
            _labelStyleInfo = new StyleInfo();
        }
        if (_labelView != null) {
            _labelStyleInfo.apply(_labelView, _modelController.getLabelStyleJSONString());
            if (!_labelView.isEnabled()) {
                setDisabledForegroundColor(_labelView, _hasHyperlink);
            }
        }

    }

    @Override
    public void updateHyperlinkStyle() {

        // Applied to the label after updateLabelStyle in setEnabled, so hyperlink styling takes
        // precedence. A link that cannot be executed gets the disabled colour list.
        if (_hyperlinkStyleInfo == null) {
            _hyperlinkStyleInfo = new StyleInfo();
        }

        if (_labelView != null) {
            _hyperlinkStyleInfo.apply(_labelView, _modelController.getHyperlinkStyleJSONString());

            if (!_hyperlinkExecutable) {
                setDisabledForegroundColor(_labelView, _hasHyperlink);
            }

        }

    }

    /**
     * Fresh params are built on each call, and x and y become left and top margins, placing the
     * widget at absolute offsets inside a RelativeLayout parent.
     */
    @Override
    public void updateLayout(int x, int y, int width, int height) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        setLayoutParams(params);
    }

    /**
     * Invalid input shows the message text; valid input hides the line. Nothing happens when the
     * validation view was not created.
     */
    @Override
    public void updateValidationMessage(boolean valid, String message) {
        if (_displayValidationFailure) {
            if (!valid) {
                _validationTextView.setVisibility(View.VISIBLE);
                _validationTextView.setText(message);
            } else {
                _validationTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Subclasses build and return the view that holds the widget's value; initialize assigns its
     * id and position.
     */
    protected abstract View createContentView();

    /**
     * Empty TextWatcher callback; only onTextChanged reacts to edits.
     */
    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Empty TextWatcher callback; only onTextChanged reacts to edits.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * While the user types into a focused widget, a stale validation message is hidden. Each
     * change also calls touch on the application.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (_displayValidationFailure && getView().hasFocus()) {
            _validationTextView.setVisibility(View.GONE);
        }
        AgentryAndroidClient.getInstance().touch();
    }

    /**
     * Override this as you need to perform any additional cleanup behavior.
     */
    @Override
    public void detach() {
    }

    /**
     * The default reports 0; onPreDraw passes this value to the controller when auto-sizing, so
     * subclasses that auto-size override it.
     */
    @Override
    public int getContentHeightForAutosizing(int contentViewWidth) {
        return 0;
    }

    /**
     * The default returns null for every name.
     */
    @Override
    public String getExtensionString(String name) {
        return null;
    }

    /**
     * @return 'this'.
     */
    public final View getView() {
        return this;
    }

    /**
     * Auto-sizing runs once: the first pre-draw with _autoSize set reports the content height for
     * the measured width and sets _widgetDrawn. It runs again only if a subclass resets that flag.
     * Returning true lets the current draw continue.
     */
    @Override
    public boolean onPreDraw() {
        if (_autoSize && !_widgetDrawn) {
            // calculate height from the contentView
            _modelController.requestLayoutHeight(getContentHeightForAutosizing(getMeasuredWidth()));
            _widgetDrawn = true;
        }
        return true;
    }

    /**
     * The default commits nothing and returns null; onFocusChanged calls this whenever focus is
     * lost.
     */
    public ProcessInputReturn processInput() {
        // do nothing.
        return null;
    }

    public void performClickActions() {
    }

    public void requestShowKeyboard() {
    }

    /**
     * Informs a visual element of an activity life-cycle event when the SceenSet is ending.
     */
    public void onActivityEnding() { }

    @Override
    public void updateBlockingLogItemChange() {
    }

    /**
     * Logs the error, then builds the message. In development mode the message names the class,
     * the quoted internal name, the quoted label text (empty when there is no label) and the
     * screen's internal name. Otherwise it is the generic error message.
     */
    public void handleStackOverflow(StackOverflowError e) {
        LOGGER.e(TAG, "Caught stack overflow in Widget:", e);
        final String finalMsg;
        if (ClientAppManagerInterop.getInstance().isDevelopmentMode()) {
            String internalName = "\"" + _modelController.getInternalName() + "\"";
            String widgetType = this.getClass().getSimpleName();
            String widgetLabel = "";
            if (_labelView != null && _labelView.getText() != null) {
                widgetLabel = _labelView.getText().toString();
            }
            widgetLabel = "\"" + widgetLabel + "\"";
            // Example: a TextWidget named abc with label Name yields "The TextWidget control
            // (internal name: "abc", label: "Name") in screen ..." followed by the advice text.
            finalMsg = "The " + widgetType + " control (internal name: " + internalName + ", label: " + widgetLabel +
                        ") in screen " + _detailScreen.getInternalName() + " is nested too deeply.  Some Android devices do not allow such " +
                        "deeply nested controls.  Please return to the editor and simplify your interface.";
        } else {
            finalMsg = ClientAppManagerInterop.getInstance().getGenericErrorMessage();
        }
        this.post(new Runnable() { // we want to run this on the main thread
            @Override
            public void run() {
                // The dialog is built from the error title, the message, the value 1, an OK button
                // and the remaining null and 0 arguments, as the display method takes them.
                AgentryAndroidClient.getInstance().displayMessageDialog("Error",
                        finalMsg,
                        1,
                        "OK", null, 0);
            }
        });
    }

    // A stack overflow while drawing deeply nested controls is caught and reported instead of crashing the app.
    @Override
    public void draw(Canvas canvas) {
        // Only StackOverflowError is caught; other errors from drawing still propagate.
        try {
            super.draw(canvas);
        } catch (StackOverflowError e) {
            handleStackOverflow(e);
        }
    }

    /**
     * A child that overflows the stack is reported, and false is returned as if drawChild had not
     * asked for invalidation.
     */
    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean retVal = false;
        try {
            retVal = super.drawChild(canvas, child, drawingTime);
        } catch (StackOverflowError e) {
            handleStackOverflow(e);
        }
        return retVal;
    }
}
