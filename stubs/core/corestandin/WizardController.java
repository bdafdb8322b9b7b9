package corestandin;

import com.pelrolio.agentry.core.ScreenResult;
import com.pelrolio.agentry.core.TransactionUpdateType;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenModelController;
import com.pelrolio.agentry.core.mvc.screensets.WizardScreenSetModelController;
import com.pelrolio.agentry.core.mvc.screensets.widgets.WidgetInterop;

import org.json.JSONObject;

/**
 * Stand-in for the native core (libAgentryCore.so): a wizard screen set, one screen after the
 * other. Next and finish are refused while a required widget ("required": true) of the current
 * screen is empty; finish is offered on the last screen and saves, cancel drops the edits.
 */
final class WizardController extends ScreenSetController implements WizardScreenSetModelController {

	private int _step;

	WizardController(Core core, JSONObject def) {
		super(core, def);
	}

	@Override
	public void onScreenActivated(DetailScreenModelController screenMC) {
		super.onScreenActivated(screenMC);
		_step = screens.indexOf(screenMC);
		getView().updateScreenSetUI();
	}

	@Override
	public String getBackButtonCaption() {
		return core.text("wizard.back");
	}

	@Override
	public boolean getBackButtonEnabled() {
		return _step > 0;
	}

	@Override
	public String getNextButtonCaption() {
		return core.text("wizard.next");
	}

	@Override
	public boolean getNextButtonEnabled() {
		return _step < def.optJSONArray("screens").length() - 1;
	}

	@Override
	public String getFinishButtonCaption() {
		return core.text("wizard.finish");
	}

	@Override
	public boolean getFinishButtonEnabled() {
		return !getNextButtonEnabled();
	}

	@Override
	public String getCancelButtonCaption() {
		return core.text("cancel");
	}

	@Override
	public boolean getCancelButtonEnabled() {
		return true;
	}

	@Override
	public void handleBackButtonClick() {
		if (getBackButtonEnabled())
			getView().activateScreen(screens.get(_step - 1));
	}

	@Override
	public boolean handleNextButtonClick() {
		if (!getNextButtonEnabled() || !complete())
			return false;
		getView().activateScreen(screens.get(_step + 1));
		return true;
	}

	@Override
	public boolean handleFinishButtonClick() {
		if (!getFinishButtonEnabled() || !complete())
			return false;
		processOpenTransactions(TransactionUpdateType.SaveTransaction);
		end(ScreenResult.UI_OK);
		return true;
	}

	@Override
	public void handleCancelButtonClick() {
		processOpenTransactions(TransactionUpdateType.CancelTransaction);
		end(ScreenResult.UI_CANCEL);
	}

	@Override
	public boolean isCurrentActionCancelable() {
		return true;
	}

	/** Whether every required widget of the current screen has a value; else the UI is told which. */
	private boolean complete() {
		for (WidgetInterop<?> widget : screens.get(_step).widgets) {
			WidgetModel model = Widgets.model(widget);
			if (model.def.optBoolean("required") && model.value().isEmpty()) {
				String message = core.text("wizard.required") + " " + model.def.optString("caption");
				widget.updateValidationMessage(false, message);
				getView().displayValidationFailure(message, message, "");
				return false;
			}
		}
		return true;
	}
}
