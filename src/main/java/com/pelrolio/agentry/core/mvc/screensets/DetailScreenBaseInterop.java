package com.pelrolio.agentry.core.mvc.screensets;

import com.pelrolio.agentry.core.mvc.ModelControllerInterop;

/**
 * Base of the Java side of a detail screen. Its widgets' interops hold it to reach the screen's
 * view, on which the widget views are built.
 */
public abstract class DetailScreenBaseInterop extends ModelControllerInterop<DetailScreenView> {

}
