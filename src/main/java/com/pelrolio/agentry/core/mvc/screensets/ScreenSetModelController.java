package com.pelrolio.agentry.core.mvc.screensets;

import com.pelrolio.agentry.core.ScreenResult;
import com.pelrolio.agentry.core.TransactionUpdateType;
import com.pelrolio.agentry.core.mvc.ModelController;

/**
 * Model controller of a screen set: its styles, how it ends, and what happens to its open
 * transactions.
 */
public interface ScreenSetModelController extends ModelController {

	public String getTabStyleJSONString();

	public String getScreenSetHeaderStyleJSONString();

	/**
	 * Applies the update type to the screen set's open transactions.
	 *
	 * @return true when the screen set may end.
	 */
	public boolean processOpenTransactions(TransactionUpdateType updateType);

	public void end(ScreenResult result);

	/**
	 * Tells the core which screen the view has shown.
	 */
	public void onScreenActivated(DetailScreenModelController screenMC);

}
