package com.pelrolio.agentry.core.mvc.screensets;

/**
 * View of a tabbed screen set, or of a screen set shown as a tile; it adds no members to ScreenSetView.
 */
public interface TabbedScreenSetView extends ScreenSetView {

}
