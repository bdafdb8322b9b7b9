package com.pelrolio.agentry.client.android.ui.screensets.widgets.extension;

import android.view.View;
import android.widget.FrameLayout;

import com.pelrolio.agentry.client.android.ui.screensets.widgets.Widget;
import com.pelrolio.agentry.core.mvc.screensets.widgets.WidgetModelController;

/**
 * A widget whose painting is left to an extension class, named in the application definition and
 * created by class name. The subclass is the extension's model: it creates the extension object
 * and initializes it with itself.
 *
 * @param <MC>
 *            The type of model controller for this widget.
 * @param <A>
 *            The adapter type the extension class implements.
 */
public abstract class ExtensionWidget<MC extends WidgetModelController, A> extends Widget<MC>
{
	/** The extension object; null until initExtensionWithModel has created it. */
	protected A _extensionObject;

	protected final String _extensionClassName;

	public ExtensionWidget(MC modelController)
	{
		super(modelController);
		_extensionClassName = modelController.getExtensionClassName();
	}

	/**
	 * Creates the extension object from {@link #_extensionClassName} and initializes it with this
	 * widget as its model.
	 *
	 * @return false when the extension object can't be created.
	 */
	public abstract boolean initExtensionWithModel();

	/**
	 * The extension is created with the content; it paints within this widget.
	 */
	@Override
	protected View createContentView()
	{
		if (!initExtensionWithModel())
		{
			LOGGER.e("ExtensionWidget", "No extension for " + _modelController.getInternalName() + ": " + _extensionClassName);
		}
		return new FrameLayout(getContext());
	}
}
