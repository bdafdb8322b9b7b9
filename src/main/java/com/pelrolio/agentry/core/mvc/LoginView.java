package com.pelrolio.agentry.core.mvc;

/**
 * The login UI; adds no members to View.
 */
public interface LoginView extends View {

}
