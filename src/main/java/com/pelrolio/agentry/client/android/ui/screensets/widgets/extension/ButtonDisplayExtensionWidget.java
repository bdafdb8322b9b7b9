/*
 * Adapts a button widget's model controller to the ButtonDisplayModel interface so that a
 * separately loaded ButtonDisplayAdapter can paint it. The adapter class is created by name at
 * init time and given this object as its model. Getters forward straight to the controller, and
 * update() pushes selection and image changes back to the adapter. The image last read through
 * getButtonImage() is cached and used by update() to detect a new image.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets.extension;

import com.sap.mobile.platform.client.openui.adapters.ButtonDisplayAdapter;
import com.sap.mobile.platform.client.openui.models.ButtonDisplayModel;
import com.sap.mobile.platform.core.openui.AgentryImage;
import com.sap.mobile.platform.core.openui.ButtonType;
import com.sap.mobile.platform.core.openui.ProcessInputReturn;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ButtonWidgetModelController;

/**
 * Extension widget wrapper that acts as a {@link ButtonDisplayModel}.
 * <p> 
 * This class wraps and coordinates with an instance of an {@link ButtonDisplayAdapter} for all paint and display behaviour.
 */
public class ButtonDisplayExtensionWidget extends ExtensionWidget<ButtonWidgetModelController, ButtonDisplayAdapter> implements ButtonDisplayModel{
	
	private static final String TAG = "AgentryAndroidClient."
			+ "ButtonDisplayExtensionWidget";
	private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER; 
	
	/**
	 * Last image handed out by getButtonImage() or accepted by update(); while null, update()
	 * sends no image changes.
	 */
	AgentryImage _buttonImage;
	
	/**
	 * Public ctor for {@link ButtonDisplayExtensionWidget}
	 * @param modelController - {@link ButtonWidgetModelController} that is being extended
	 */
	public ButtonDisplayExtensionWidget(ButtonWidgetModelController modelController)
	{		
		super(modelController);		
	}
	
	@Override
	public boolean initExtensionWithModel() {
		try {
			// Needs a public no-argument constructor on the named class; the result is cast to the
			// adapter type.
			_extensionObject  = (ButtonDisplayAdapter) Class.forName(_extensionClassName).newInstance();
		} catch (InstantiationException instantiationExp) {
			LOGGER.e(TAG, "Instance cannot be created", instantiationExp);
			// Each failure is logged and reported as false, and the adapter is left unset, so
			// initialize is not called.
			return false;
		} catch (IllegalAccessException illegalExp) {
			LOGGER.e(TAG, "Default constructor is not visible", illegalExp);
			return false;
		} catch (ClassNotFoundException exp) {
			LOGGER.e(TAG, "Extension class cannot be found", exp);
			return false;
		}
		// Hands the adapter this model and the context, so it can call back into the getters
		// below.
		_extensionObject.initialize(this, getContext());
		return true;
	}

	@Override
	public void update()
	{
		// Selection state is sent on every update, whether or not it changed.
		_extensionObject.selectedStateChanged(_modelController.isSelected());
		
		AgentryImage modelImg = _modelController.getButtonImage();
		// Image changes are only checked once an image has been cached.
		if(_buttonImage != null)
		{
			if( modelImg != null)
			{
				// Null-safe name comparison: cached "a.png" against model "b.png" replaces and
				// notifies, while two null names count as equal and do nothing.
				if(_buttonImage.getImageName() == null ? modelImg.getImageName() != null : !_buttonImage.getImageName().equals(modelImg.getImageName()) )
				{
					_buttonImage = modelImg;
					_extensionObject.buttonImageChanged(_buttonImage);
				}
			}
			else
			{
				// The adapter is told the image is now null, but the cached image is kept, so each
				// later update with no model image repeats this call.
				_extensionObject.buttonImageChanged(modelImg);
			}
					
		}
		
	}
	
	@Override
	public ButtonType getButtonType() {
		return _modelController.getButtonType();
	}

	@Override
	public String getButtonText() {
		return _modelController.getButtonText();
	}

	@Override
	public AgentryImage getButtonImage() 
	{
		// Caching here gives update() a baseline to compare later model images against.
		_buttonImage = _modelController.getButtonImage();
		return _buttonImage;
	}
	
	@Override
	public boolean isButtonSelected() {
		return _modelController.isSelected();
	}

	@Override
	public ProcessInputReturn processInput() {
		return _modelController.processInput();
	}
	
	@Override
	public boolean hasAction() {
		return _modelController.supportsAction();
	}

}
