package com.pelrolio.agentry.core.mvc.screensets;

/**
 * View of a wizard screen set; it adds no members to ScreenSetView.
 */
public interface WizardScreenSetView extends ScreenSetView {

}
