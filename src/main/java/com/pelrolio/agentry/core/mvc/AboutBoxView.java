package com.pelrolio.agentry.core.mvc;

/**
 * The about box UI; adds no members to View.
 */
public interface AboutBoxView extends View {

}
