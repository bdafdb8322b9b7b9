package com.pelrolio.agentry.core.mvc.screensets;

/**
 * View of an overlay screen set; it adds no members to ScreenSetView.
 */
public interface OverlayScreenSetView extends ScreenSetView {

}
