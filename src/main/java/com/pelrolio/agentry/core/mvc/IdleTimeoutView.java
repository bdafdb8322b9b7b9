package com.pelrolio.agentry.core.mvc;

/**
 * The UI shown after the idle timeout; adds no members to View.
 */
public interface IdleTimeoutView extends View {

}
