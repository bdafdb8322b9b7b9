package com.pelrolio.agentry.core.mvc.screensets;

import com.sap.mobile.platform.core.openui.AgentryImage;
import com.pelrolio.agentry.core.mvc.ModelController;

/**
 * Model controller of a detail screen: its view, caption, image, enabled state and record
 * navigation.
 */
public interface DetailScreenModelController extends ModelController {

	public DetailScreenView getUI();

	public int getID();

	public String getInternalName();

	public String getCaption();

	public AgentryImage getImage();

	public boolean isEnabled();

	/**
	 * @return true when the widgets' labels are placed above their fields rather than beside them.
	 */
	public boolean isLabelPositionTop();

	public AgentryImage getScreenBackgroundImage();

	public boolean backgroundImageObscuredByControls();

	public boolean recordNavigationPreviousEnabled();

	public boolean recordNavigationNextEnabled();

	/**
	 * Moves to the previous record.
	 *
	 * @return true when a further previous record is available.
	 */
	public boolean recordNavigationPrevious();

	/**
	 * Moves to the next record.
	 *
	 * @return true when a further next record is available.
	 */
	public boolean recordNavigationNext();

	/**
	 * Tells the screen, shown as a tile, that it has been put in place.
	 *
	 * @param firstLoad false when the tile replaces an earlier screen of the same widget.
	 */
	public void tileDetailScreenPostActivate(boolean firstLoad);

}
