package com.pelrolio.agentry.core;

/**
 * A property of a business object in the core, such as the collection a list shows or one of its
 * objects. The UI only passes it on.
 */
public class JavaBusinessObjectProperty {
}
