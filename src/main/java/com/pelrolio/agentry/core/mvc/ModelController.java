package com.pelrolio.agentry.core.mvc;

import com.pelrolio.agentry.core.ScreenResult;

/**
 * What every UI tells its model controller: the steps of its life cycle, and its completion with
 * the button the user closed it with.
 */
public interface ModelController {

	public void onUIInitialized();

	public void onUIVisible();

	public void onUIHidden();

	public void onUIDestroyed();

	public void uiComplete(ScreenResult result);

}
