package com.pelrolio.agentry.core.mvc;

/**
 * A UI that a model controller drives. The core closes it through destroyUI.
 */
public interface View {

	public void destroyUI();

}
