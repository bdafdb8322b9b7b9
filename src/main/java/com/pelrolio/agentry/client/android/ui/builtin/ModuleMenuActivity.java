/*
 * Shows the modules the user can open after login, together with a toolbar menu backed by the
 * model controller: about, password change when allowed, language change when languages are
 * available, an online/offline toggle and logout. Tapping a row passes its adapter id to
 * displayModule and completes the screen with UI_OK. When there is exactly one module and the
 * static skip flag is still set, onCreate opens that module at once without a tap. Every selection
 * in this file clears the flag, so later visits show the list. The inner adapter reads module
 * names and images from the controller by position.
 */
package com.pelrolio.agentry.client.android.ui.builtin;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sap.mobile.platform.core.openui.AgentryImage;
import com.sap.mobile.platform.core.openui.ImagePresentation;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.AgentryActivityWithModelController;
import com.pelrolio.agentry.client.android.ui.AgentryDialogFragment;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.helpers.ActionBarMenuOwner;
import com.pelrolio.agentry.client.android.ui.helpers.LargeImageHelper;
import com.pelrolio.agentry.client.android.ui.helpers.StackableTabToolbar;
import com.pelrolio.agentry.client.android.ui.screensets.helpers.IActionBarButton;
import com.pelrolio.agentry.client.android.ui.screensets.helpers.SimpleActionBarButton;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.LanguageSelectionDialog;
import com.pelrolio.agentry.core.ClientAppManagerInterop;
import com.pelrolio.agentry.core.ScreenResult;
import com.pelrolio.agentry.core.mvc.ModuleMenuModelController;
import com.pelrolio.agentry.core.mvc.ModuleMenuView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ModuleMenuActivity extends AgentryActivityWithModelController<ModuleMenuModelController>
        implements ModuleMenuView, ActionBarMenuOwner {
    static final String TAG = "ModuleMenuActivity";
    /**
     * Static, so it lasts across instances of this activity; it starts true and is cleared by each
     * module selection in this file.
     */
    private static boolean _allowSkipModuleMenu = true;
    private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;
    private ImageView _headerImage; // Nullable


    @Override
    public void onBackPressed() {
        //do a graceful logout
        Handler handler = new Handler();
        // The logout is posted to this thread's message queue instead of running inside the
        // back-key callback.
        handler.post( new Runnable() {

            @Override
            public void run() {
                _modelController.clientLogOut();
            }

        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setHeaderImage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returning here skips the layout, the list and the auto-pick.
        if (isFinishing()) {
            LOGGER.d(TAG, getClass().getName() + " is finishing in onCreate(...)");
            return;
        }
        setContentView(R.layout.module_menu);

        StackableTabToolbar toolbar = (StackableTabToolbar) findViewById(R.id.topToolbar);
        setUpTopToolbar(toolbar);
        toolbar.setMenuOwner(this);
        // refreshMenu uses getTopToolbar(), so it must come after setUpTopToolbar.
        refreshMenu();

        setTitle(_modelController.getCaption());

        // Set up the image in the header
        _headerImage = (ImageView)findViewById(R.id.header_image);
        setHeaderImage();

        // Listview Data
        ListView lv = (ListView) findViewById(R.id.list);

        // With no modules, the empty-text view replaces the list, and no adapter or click listener
        // is installed.
        if (_modelController.getModuleCount() == 0) {
            TextView tv = (TextView)findViewById(R.id.empty);
            tv.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);
        } else {
            // Blank views painted with the list's divider drawable are added as header and footer,
            // so a divider shows above the first row and below the last.
            View footerDivider = new View(this);
            footerDivider.setBackgroundDrawable(lv.getDivider());
            lv.addFooterView(footerDivider);

            View headerDivider = new View(this);
            headerDivider.setBackgroundDrawable(lv.getDivider());
            lv.addHeaderView(headerDivider);

            lv.setFooterDividersEnabled(true);
            lv.setHeaderDividersEnabled(true);
            lv.setAdapter(new MyListViewAdapter());


            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view,
                                        int index, long id) {

                    // The header view moves every index up by one, so the adapter id is used
                    // instead. For example, the first module has index 1 but id 0, which is its
                    // position from getItemId().
                    // The blank header and footer views have no module and report id -1.
                    if (id < 0) {
                        return;
                    }
                    _modelController.displayModule((int) id);
                    _modelController.uiComplete(ScreenResult.UI_OK);
                    ModuleMenuActivity.setAllowSkipModuleMenu(false);
                }
            });
        }

        // Auto pick the module that's available
        if (isAllowSkipModuleMenu() && _modelController.getModuleCount() == 1) {
            LOGGER.i(TAG, "Autoselecting lone module '" + _modelController.getModuleName(0) + "'");
            AgentryAndroidClient.setSingleModuleAutoSelected(true);
            _modelController.displayModule(0);
            _modelController.uiComplete(ScreenResult.UI_OK);
            ModuleMenuActivity.setAllowSkipModuleMenu(false);
        }

        // Reached on every creation that gets past the finishing check, including one that
        // auto-picked a module; the idle timeout is then copied from the interop layer to the
        // client.
        AgentryAndroidClient.setModuleMenuShown();
        AgentryAndroidClient.getInstance().setIdleTimeoutValue(ClientAppManagerInterop.getInstance().getIdleTimeoutValueSecs());
    }

    void setHeaderImage() {
        // Set up the image in the header, with its size restricted.
        LargeImageHelper.setRestrictedLargeImage(getResources(), _headerImage, _modelController.getModuleMenuImage());
    }

    public static boolean isAllowSkipModuleMenu() {
        return _allowSkipModuleMenu;
    }

    public static synchronized void setAllowSkipModuleMenu(boolean allowSkipModuleMenu) {
        ModuleMenuActivity._allowSkipModuleMenu = allowSkipModuleMenu;
    }

    @Override
    protected void finishAndFlagForRestart(){
        // Marks the client as needing a restart before this screen finishes.
        LOGGER.d(TAG, "finishAndPossibleRestart() calling startup: " + getClass().getName());
        AgentryAndroidClient.getInstance().setRestartRequired(true);
        finish();
    }

    @Override
    public boolean onActionBarButtonClicked(IActionBarButton button) {
        // Each action bar button runs its own action, and returning true reports the click as
        // handled.
        button.execute();
        return true;
    }

    @Override
    public void onEnabled(IActionBarButton button, boolean enabled) {
        // Any change in a button's enabled state rebuilds the whole menu.
        refreshMenu();
    }

    // ~ Manage the Menu Items of the Toolbar. ------------------------------

    void refreshMenu() {
        // The menu is rebuilt from scratch on every call, so items that depend on controller
        // state, such as the online/offline text or whether password change is allowed, match that
        // state at the time of the call.
        List<IActionBarButton> list = new ArrayList<IActionBarButton>();

        String aboutButtonText = _modelController.aboutButtonText().toString();
        list.add(new SimpleActionBarButton(aboutButtonText, null, new Runnable() {
            @Override
            public void run() {
                getModelController().displayAboutBox();
            }
        }));

        if (_modelController.canChangePassword()) {
            String changePasswordText = _modelController.changePasswordButtonText().toString();
            list.add(new SimpleActionBarButton(changePasswordText, null, new Runnable() {
                @Override
                public void run() {
                    getModelController().displayPasswordChangeDialog();
                }
            }));
        }

        if (_modelController.isUserSelectableLanguagesAvailable()) {
            // The language list is copied when the menu is built, not when the button is tapped.
            final ArrayList<String> availableLanguages = new ArrayList<String> (Arrays.asList(_modelController.userSelectableLanguages()));

            list.add(new SimpleActionBarButton(_modelController.changeLanguageText(), null, new Runnable() {
                @Override
                public void run() {
                    LanguageSelectionDialog dialog = new LanguageSelectionDialog();
                    dialog.setupDialog(
                        _modelController.changeLanguageText(),
                        availableLanguages,
                        _modelController.languageOkButtonText(),
                        _modelController.languageCancelButtonText(),
                        _modelController.getUserSelectedLanguage()
                    );
                    showDialogFragment(dialog);
                    // The language changes only when both the selection dialog and the
                    // confirmation alert return UI_OK; cancelling either one leaves it unchanged.
                    if (dialog.modal() == ScreenResult.UI_OK) {
                        // Confirm the language change with the user
                        AgentryDialogFragment alertDialog = new AgentryDialogFragment();
                        alertDialog.setupDialog(_modelController.changeLanguageText(),
                            _modelController.languageAlertText(),
                            _modelController.languageOkButtonText(),
                            _modelController.languageCancelButtonText(),
                            0);
                        showDialogFragment(alertDialog);

                        if (alertDialog.modal() == ScreenResult.UI_OK) {
                            _modelController.setUserSelectedLanguage(dialog.getSelectedLanguage());
                        }
                    }
                }
            }));
        }

        String onlineOfflineText = _modelController.onlineOfflineCmdText();
        list.add(new SimpleActionBarButton(onlineOfflineText, null, new Runnable() {
            @Override
            public void run() {
                // Switches to the opposite of the current mode, then rebuilds the menu so the text
                // from onlineOfflineCmdText matches the new state.
                getModelController().workOffline(!getModelController().currentlyOffline());
                refreshMenu();
            }
        }));

        String logOutText = _modelController.logOutButtonText().toString();
        list.add(new SimpleActionBarButton(logOutText, null, new Runnable() {
            @Override
            public void run() {
                getModelController().clientLogOut();
            }
        }));

        getTopToolbar().createSimpleMenu(list);
    }


    // ~ Manage the List of Modules on the Screen. --------------------------

    private class MyListViewAdapter extends BaseAdapter {
        LayoutInflater _inflater;

        public MyListViewAdapter() {
            _inflater = (LayoutInflater) ModuleMenuActivity.this.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Counts modules only; the header and footer views are added by the ListView and are
            // not included here.
            return _modelController.getModuleCount();
        }

        @Override
        public Object getItem(int position) {
            // Each item is its own position, and the row contents come from the controller in
            // getView.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows may be recycled, so the code below sets the text and the image visibility on
            // every call, leaving no stale content from an earlier module.
            if (convertView == null) {
                convertView = _inflater.inflate(R.layout.module_menu_row, parent, false);
            }

            ImageView image = (ImageView) convertView.findViewById(R.id.image);
            TextView text = (TextView) convertView.findViewById(R.id.text);

            String moduleName = _modelController.getModuleName(position);
            AgentryImage agImage = _modelController.moduleImage(position);
            // A null module name shows as blank text.
            if (moduleName == null) {
                text.setText("");
            } else {
                text.setText(moduleName);
            }
            // A missing or invalid image hides the image view, so the name takes the row.
            if (agImage == null || ! agImage.isValid()) {
                image.setVisibility(View.GONE);
            } else {
                image.setVisibility(View.VISIBLE);
                // The image height is fixed to the maximum from resources while its width wraps;
                // adjustViewBounds and FIT_CENTER keep the aspect ratio, so the width follows from
                // the height.
                int maxHeight = (int) getResources().getDimension(R.dimen.module_row_image_max_height);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) image.getLayoutParams();
                lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                lp.height = maxHeight;
                image.setLayoutParams(lp);
                image.setAdjustViewBounds(true);
                image.setMaxHeight(maxHeight);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                LargeImageHelper helper = new LargeImageHelper(image, agImage, null,
                        ImagePresentation.ImagePresentation_LockAspectRatio);
                helper.create();
            }

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // The row click listener relies on this id equalling the module index passed to
            // displayModule.
            return position;
        }
    }
}
