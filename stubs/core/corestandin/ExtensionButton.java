package corestandin;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.Button;

import com.sap.mobile.platform.client.openui.adapters.ButtonDisplayAdapter;
import com.sap.mobile.platform.client.openui.models.ButtonDisplayModel;
import com.sap.mobile.platform.core.openui.AgentryImage;

/**
 * Stand-in for the native core (libAgentryCore.so): the extension class that the application
 * definition names for its extension button ("extensionClass"), as an application's own extension
 * would be: it paints a plain button (with the model's image) within the widget, shows the model's
 * selected state and hands a press to the model.
 */
public final class ExtensionButton implements ButtonDisplayAdapter {

	Button button;

	@Override
	public void initialize(ButtonDisplayModel model, Context context) {
		button = new Button(context);
		button.setText(model.getButtonText());
		button.setActivated(model.isButtonSelected());
		button.setEnabled(model.hasAction());
		button.setOnClickListener(v -> model.processInput());
		buttonImageChanged(model.getButtonImage());
		((ViewGroup) model).addView(button);
	}

	@Override
	public void selectedStateChanged(boolean selected) {
		button.setActivated(selected);
	}

	@Override
	public void buttonImageChanged(AgentryImage image) {
		byte[] png = image == null ? null : image.getBitmapData();
		button.setCompoundDrawablesWithIntrinsicBounds(png == null || png.length == 0 ? null
				: new BitmapDrawable(button.getResources(), BitmapFactory.decodeByteArray(png, 0, png.length)), null, null, null);
	}
}
