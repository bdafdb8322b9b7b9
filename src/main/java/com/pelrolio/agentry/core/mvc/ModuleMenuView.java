package com.pelrolio.agentry.core.mvc;

/**
 * The module menu UI; adds no members to View.
 */
public interface ModuleMenuView extends View {

}
