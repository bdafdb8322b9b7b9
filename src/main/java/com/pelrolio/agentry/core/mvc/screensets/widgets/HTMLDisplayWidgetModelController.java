package com.pelrolio.agentry.core.mvc.screensets.widgets;

/**
 * Model controller of a widget that displays HTML or a web page.
 */
public interface HTMLDisplayWidgetModelController extends WidgetModelController {

	public String valueAsStringForDisplay();

	public boolean isDisplayValueHTML();

	public boolean showNavigationBar();

	public boolean canMoveForward();

	public boolean canMoveBack();

	public void moveForward();

	public void moveBack();

	/**
	 * Tells the core the URL the page is going to.
	 */
	public void gotoURL(String url);

	/**
	 * @return true when the URL last given to gotoURL is blocked.
	 */
	public boolean isBlockedURL();

	public String getWebsiteIsBlockedText();

	public String openWithExtAppMsg();

	public String failedToOpenWithExtAppMsg();

}
