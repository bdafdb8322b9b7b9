package com.pelrolio.agentry.core.mvc.screensets;

/**
 * View of a button of a detail screen: the core changes its enabled state and its image.
 */
public interface AgentryButtonView {

	public void setEnabled(boolean enabled);

	public void updateImage();

}
