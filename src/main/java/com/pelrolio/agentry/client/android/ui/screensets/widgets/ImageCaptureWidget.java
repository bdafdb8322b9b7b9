/*
 * Shows and captures one image for a form field, whose value is an image file path held by the
 * model controller. The inline action button either goes straight to the camera or gallery, when
 * only one of the two selection buttons is enabled, or opens a selection dialog built in
 * createContentView. Both routes first request file permission; the camera route then also
 * requests camera permission through filesPermissionCallback. Results come back through
 * onActivityResult, which resolves a file path, may rename a camera photo, hands the path to the
 * model controller and loads the stored value through LargeImageHelper, which delivers the bitmap
 * to imageCreated. Tapping the image opens a popup sized from display metrics kept in static
 * fields, and bitmaps are recycled when replaced, when the popup is dismissed and in onDestroy.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sap.mobile.platform.core.openui.ResultCallback;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.helpers.AgentryImageDrawable;
import com.pelrolio.agentry.client.android.ui.helpers.AgentryPermissionHelper;
import com.pelrolio.agentry.client.android.ui.helpers.LargeImageHelper;
import com.pelrolio.agentry.client.android.ui.screensets.ListTransactionTileDetailScreen;
import com.pelrolio.agentry.client.android.ui.screensets.TabbedScreenSetActivity;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.ImageCapturePopUpFullSize;
import com.pelrolio.agentry.client.android.ui.utils.BitmapHelper;
import com.pelrolio.agentry.client.android.ui.utils.FileUtils;
import com.pelrolio.agentry.core.ClientUIManagerInterop;
import com.pelrolio.agentry.core.ImageCaptureType;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ImageCaptureWidgetModelController;

import java.io.File;
import java.io.IOException;

/**
 * Receives launched-activity results as a ResultCallback, because launchCamera and launchGallery
 * pass this to launchActivity, and receives decoded bitmaps as the LargeImageHelper listener set
 * in createImage.
 */
public class ImageCaptureWidget extends Widget<ImageCaptureWidgetModelController> implements ResultCallback,LargeImageHelper.ImageListener
{
	/**
	 * Request codes passed to launchActivity; onActivityResult compares them to choose how the
	 * returned image's file path is resolved.
	 */
	private static final int PICK_FROM_GALLERY = 0;
	private static final int TAKE_PICTURE = 1;
	static final String TAG = "ImageCaptureWidget";
	static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

	/**
	 * Static, so the display size is shared by every instance; each createContentView overwrites
	 * it and popUpImage reads it. It stays zero until a content view has been created.
	 */
	private static int _displayWidth = 0;
	private static int _displayHeight = 0;
	private static int getDisplayWidth() {
		return _displayWidth;
	}
	private static synchronized void setDisplayWidth(int displayWidth) {
		_displayWidth = displayWidth;
	}
	private static int getDisplayHeight() {
		return _displayHeight;
	}
	private static synchronized void setDisplayHeight(int displayHeight) {
		_displayHeight = displayHeight;
	}

	ImageView _image;
	/**
	 * Bitmap shown in the popup dialog; dialogCleanup recycles it when the dialog is dismissed.
	 */
	Bitmap _popupImage;

	/**
	 * Bitmap delivered by imageCreated and shown inline; the previous one is recycled whenever a
	 * new one arrives.
	 */
	Bitmap _capturedImage;
	private Button _imageCaptureCamera;
	private Button _imageCaptureFile;
	private Button _cancel;
	private Button _actionPopUp;
	private TextView _placeHolder;
	/**
	 * MediaStore entry created by launchCamera for the camera to write into; onActivityResult
	 * reads its path and deletes the entry after a successful rename.
	 */
	private Uri _temporaryImageUri;
	Dialog _imagePopupDialog;
	LargeImageHelper _imageHelper;
	/**
	 * Time when the camera or gallery was launched, used by onActivityResult to tell whether the
	 * idle timeout ran out while the user was away.
	 */
	private long _timeStamp;


	public ImageCaptureWidget(ImageCaptureWidgetModelController imageCaptureMC)
	{
		super(imageCaptureMC);

	}

	protected View createContentView() {

		View v = inflateContentView(R.layout.image_capture_widget);

		_image = (ImageView) v.findViewById(R.id.image_capture_image_view);
		_actionPopUp = (Button) v.findViewById(R.id.image_capture_action_sheet);
		_placeHolder = (TextView) v.findViewById(R.id.image_capture_place_holder_text);

		LayoutInflater inflater1 = LayoutInflater.from(getContext());

		// The selection dialog is built once per content view, and the three buttons kept in
		// fields belong to its layout, so getCameraButton, getFileButton and getCancelButton
		// return this dialog's buttons.
		View v1 = inflater1.inflate(R.layout.image_capture_popup_selection, null);
		final Dialog popUp = new Dialog(getContext(), R.style.PopUpWindowDialog);

		popUp.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popUp.setContentView(v1);

		_imageCaptureFile = (Button)popUp.findViewById(R.id.image_capture_selection_file);
		_imageCaptureCamera = (Button)popUp.findViewById(R.id.image_capture_selection_camera);
		_cancel = (Button)popUp.findViewById(R.id.image_capture_selection_cancel);
		_imageCaptureFile.setText(_modelController.browserButtonTitle());
		_imageCaptureCamera.setText(_modelController.cameraButtonTitle());
		_cancel.setText(_modelController.cancelButtonTitle());

		// Must run after the buttons are looked up, since it only sets their enabled state; the
		// tabbed-screen rule further down can still disable the camera afterwards.
		applyCaptureType();

		// Camera route: file permission first, then filesPermissionCallback asks for camera
		// permission and launches the camera. The dialog is dismissed at once, without waiting for
		// either permission result.
		getCameraButton().setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					AgentryPermissionHelper.requestFilesPermission(true, false,
							getScreenSetActivity(), () -> {
								filesPermissionCallback();
							});
					popUp.dismiss();
				}
			});

		getFileButton().setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					AgentryPermissionHelper.requestFilesPermission(true, false,
							getScreenSetActivity(), () -> {
								launchGallery();
							});
					popUp.dismiss();
				}
			});

		getCancelButton().setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					popUp.dismiss();
				}
			});

		TextView actionPopUpTitle = (TextView)popUp.findViewById(R.id.image_capture_selection_title);
		actionPopUpTitle.setText(_modelController.actionSheetTitle());

		// With only one source enabled the dialog is skipped. For example allowCamera goes
		// straight to the camera, and allowBoth on a tabbed screen that is not a
		// ListTransactionTileDetailScreen goes straight to the gallery because the camera was
		// disabled below. Both or neither enabled shows the dialog.
		_actionPopUp.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					if (_enabled)
					{
						forceAgentryFocus();
						if (getCameraButton().isEnabled() && !getFileButton().isEnabled()) {
							AgentryPermissionHelper.requestFilesPermission(true, false,
									getScreenSetActivity(), () -> {
										filesPermissionCallback();
									});

						} else if (!getCameraButton().isEnabled() && getFileButton().isEnabled()) {
							AgentryPermissionHelper.requestFilesPermission(true, false,
									getScreenSetActivity(), () -> {
										launchGallery();
									});
						} else {
							popUp.show();
						}

					}
				}
			});

		_image.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// An empty display value means no image is stored.
					String imageFilePath = _modelController.valueAsStringForDisplay();

					//If there is no image the image is not clickable.
					if (!imageFilePath.equalsIgnoreCase("")) {
						ImageCaptureWidget.this.popUpImage(imageFilePath);
					}
				}
			});

		//Get display height and width
		DisplayMetrics metrics = new DisplayMetrics();
		// Full display size in pixels, later used by popUpImage as the bitmap bound and the
		// maximum dialog window size.
		WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(metrics);
		setDisplayHeight(metrics.heightPixels);
		setDisplayWidth(metrics.widthPixels);

		// Runs after applyCaptureType and overrides it. On tabbed screen sets the camera is only
		// offered on ListTransactionTileDetailScreen.
		if (_detailScreen.getScreenSetActivity() instanceof TabbedScreenSetActivity)
		{
			if (!(_detailScreen instanceof ListTransactionTileDetailScreen))
			{
				getCameraButton().setEnabled(false);
			}
		}
		_detailScreen.getScreenSetActivity().registerWidgetListener(this);


		return v;
	}

	/**
	 * Shared by the popup's dismiss listener and by popUpImage when it replaces a dialog that is
	 * no longer showing.
	 */
	void dialogCleanup() {
		if (_popupImage != null) {
			_popupImage.recycle();
			_popupImage = null;
		}
		_imagePopupDialog = null;
	}

	public Button getCameraButton()
	{
		return _imageCaptureCamera;
	}

	public Button getCancelButton()
	{
		return _cancel;
	}

	private void applyCaptureType()
	{
		// Only the enabled state is set here; any value other than the four listed cases disables
		// both sources.
		switch (_modelController.captureType())
		{
			case allowNeither:
				_imageCaptureCamera.setEnabled(false);
				_imageCaptureFile.setEnabled(false);
				break;
			case allowFileBrowser:
				_imageCaptureCamera.setEnabled(false);
				_imageCaptureFile.setEnabled(true);
				break;
			case allowCamera:
				_imageCaptureCamera.setEnabled(true);
				_imageCaptureFile.setEnabled(false);
				break;
			case allowBoth:
				_imageCaptureCamera.setEnabled(true);
				_imageCaptureFile.setEnabled(true);
				break;
			default:
				_imageCaptureCamera.setEnabled(false);
				_imageCaptureFile.setEnabled(false);
		}
	}

	public Button getFileButton()
	{
		return _imageCaptureFile;
	}

	public ImageView getImageCaptureImageView()
	{
		return _image;
	}

	public ImageCaptureWidgetModelController getImageCaptureMC()
	{
		return _modelController;
	}

	public TextView getImageCapturePlaceHolderTextView()
	{
		return _placeHolder;
	}

	/**
	 * Inserts an empty external image entry titled temp.jpg and passes its URI as EXTRA_OUTPUT so
	 * the camera writes the full photo there. The idle-timeout waiter is stopped while the user is
	 * in the camera app. A SecurityException is logged and reported through
	 * runtimePermissionError.
	 */
	void launchCamera()
	{
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, "temp.jpg");
			_temporaryImageUri = getScreenSetActivity().getContentResolver()
					.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, _temporaryImageUri);
			getScreenSetActivity().launchActivity(intent, TAKE_PICTURE, this);

			AgentryAndroidClient.getInstance().stopIdleTimeoutWaiter();
			_timeStamp = System.currentTimeMillis();
		}catch(SecurityException s) {
			LOGGER.w(TAG,"Camera Permission Issue",s);
			AgentryAndroidClient.getInstance()
					.runtimePermissionError(s.getLocalizedMessage());
		}
	}

	void launchGallery()
	{
		// Lets the user pick any image MIME type through a system chooser; the returned content
		// URI is turned into a file path in onActivityResult.
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		intent.setType("image/*");
		this.getScreenSetActivity().launchActivity(Intent.createChooser(intent, "Select Picture"),
                PICK_FROM_GALLERY,
                this);
		AgentryAndroidClient.getInstance().stopIdleTimeoutWaiter();
		_timeStamp = System.currentTimeMillis();

	}


	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The timeout value is in seconds and the difference in milliseconds: with a timeout of
		// 300, a return after 301000 ms shows the idle-timeout UI. This check runs before the
		// result code is tested, so it also applies when the user cancelled.
		long timeStampDifference = System.currentTimeMillis() - _timeStamp;
		int givenTimeOut = AgentryAndroidClient.getInstance().getIdleTimeoutValue();
		if ((givenTimeOut > 0) && (timeStampDifference > givenTimeOut*1000))
		{
			ClientUIManagerInterop.getInstance().displayIdleTimeoutUI();
		}

		// A cancelled or failed activity leaves the stored value and the shown image unchanged.
		if (resultCode != 	Activity.RESULT_OK)
			return;

		String actualFilePath = null;

		if (requestCode == PICK_FROM_GALLERY) {
			Uri selectedImageUri = data.getData();
			try {
				// On IOException the path stays null, and that null is still passed to
				// processInput below.
				actualFilePath = FileUtils.getFilePath(getScreenSetActivity(),selectedImageUri);

			} catch (IOException e) {
				LOGGER.e(TAG,e);
			}
		}
		else if (requestCode == TAKE_PICTURE) {

			if(Build.VERSION.SDK_INT == Build.VERSION_CODES.Q)//On API level 29 the path is resolved through FileUtils instead of the data column.
			{
					try {
						actualFilePath = FileUtils.getFilePath(getScreenSetActivity(), _temporaryImageUri);
					} catch (IOException e) {
						LOGGER.e(TAG,e);
					}

			}
			else
			{
				// On other API levels the file path is read from the DATA column of the entry
				// created by launchCamera.
				String[] projection = {MediaStore.Images.Media.DATA};
				Cursor cursor = getScreenSetActivity().getContentResolver()
						.query(_temporaryImageUri, projection, null, null, null);
				int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				actualFilePath = cursor.getString(column_index_data);
				cursor.close();
			}

			// A non-empty prefix renames the photo to prefix.jpg, or to the first free numbered
			// name: with prefix "site", if site.jpg and site1.jpg exist, the loop ends at
			// site2.jpg.
			String name = _modelController.imageNamePrefix();

			if (!"".equals(name) && actualFilePath != null) {
				String filename = name + ".jpg";
				//Rename the image file
				File imageFile = new File(actualFilePath);
				File parentDir = imageFile.getParentFile();
				File newFile = new File(parentDir, filename);
				int suffix = 1;
				while (newFile.exists()) {
					String newFileName = name + suffix + ".jpg";
					newFile = new File(parentDir, newFileName);
					suffix++;
				}
				if (imageFile.renameTo(newFile)) {
					//Rename was successful, point actual file path at new file
					actualFilePath = newFile.getPath();
					// scan the renamed file so that it shows in gallery
					MediaScannerConnection.scanFile(getScreenSetActivity()
									.getApplicationContext(),
							new String[]{actualFilePath}, null,
							new MediaScannerConnection.OnScanCompletedListener() {
								@Override
								public void onScanCompleted(
										String path, Uri uri) {
									LOGGER.e(TAG,"file " + path
											+ " was scanned successfully: " + uri);
								}
							});
					getScreenSetActivity().getContentResolver()
							.delete(_temporaryImageUri, null, null); //Deleting original file
				} else {
					// On a failed rename the original temporary path is kept and stored as the
					// value.
					newFile.delete();
					LOGGER.e(TAG,"Renaming of temporary image file unsuccessful.");
				}
			}
		}
		else
		{
			LOGGER.e(TAG,"Unknown requestCode received: " + requestCode);
		}

		// The value is read back after processInput; an empty display value is treated as a failed
		// load and shown as a toast instead of an image.
		_modelController.processInput(actualFilePath);

		String imageFilePath = _modelController.valueAsStringForDisplay();

		BitmapHelper.Rotation orientation = BitmapHelper.getOrientationRotated(_modelController.valueAsStringForDisplay());

		// Cancels any load still running from an earlier result before a new one is started.
		if(_imageHelper!=null)
			_imageHelper.cancel();

		if (imageFilePath.isEmpty())
		{
			AgentryAndroidClient.getInstance().getToastManager().show(_modelController.imageLoadFailedMessage());
		} else
		{
			createImage(imageFilePath, orientation);
		}

		// The placeholder is hidden once any OK result has been handled, even if loading failed.
		getImageCapturePlaceHolderTextView().setVisibility(View.GONE);

	}


	/**
	 * Cancels and recycles the previous helper before starting a new one; the decoded bitmap
	 * arrives later in imageCreated. If create throws, the image and the stored value are cleared
	 * and a failure toast is shown.
	 */
	private void createImage(String imageFilePath, BitmapHelper.Rotation orientation) {
		if (_imageHelper != null) {
			_imageHelper.cancel();
			_imageHelper.recycleAgentryImageDrawable();
		}

		_imageHelper = new LargeImageHelper(_image,imageFilePath, orientation);
		_imageHelper.setListener(this);
		try {
			_imageHelper.create();
		} catch (Exception e) {
			_imageHelper.recycleAgentryImageDrawable();
			_imageHelper = null;
			_image.setImageDrawable(null);
			_modelController.processInput("");
			AgentryAndroidClient.getInstance().getToastManager().show(_modelController.imageLoadFailedMessage());
			LOGGER.e(TAG,e.getMessage(),e);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The drawable is cleared before the bitmaps are recycled so the view no longer refers to
		// them.
		_image.setImageDrawable(null);
		if (_popupImage != null) {
			_popupImage.recycle();
			_popupImage = null;
		}
		if (_capturedImage != null) {
			_capturedImage.recycle();
			_capturedImage = null;
		}
		if(_imageHelper != null){
			_imageHelper.recycleAgentryImageDrawable();
			_imageHelper.cancel();
		}
	}

	/**
	 * Lets other code trigger the same behavior as tapping the action button, but only while the
	 * widget is enabled.
	 */
	public void performClickActions()
	{
		if (_enabled)
		{
			_actionPopUp.performClick();
		}
	}

	/**
	 * Returns early if the popup is already showing. The bitmap is decoded against the stored
	 * display size, so until a content view has set it the bound is zero. A null bitmap is logged
	 * and no dialog appears.
	 */
	public void popUpImage(final String imageFilePath)
	{
		if (_imagePopupDialog != null) {
			if (_imagePopupDialog.isShowing()) {
				LOGGER.i(TAG,"Image popup dialog already being shown");
				return;
			} else {
				_imagePopupDialog.dismiss();
				dialogCleanup();
			}
		}
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
		LayoutInflater inflater = (LayoutInflater) _detailScreen
				.getView().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (_popupImage != null) {
			_popupImage.recycle();
			_popupImage = null;
		}
		//Creating the new image for the image popup window
		_popupImage = LargeImageHelper.setBitmapFromFile( new Point(getDisplayWidth(), getDisplayHeight()),imageFilePath, BitmapHelper.getOrientationRotated(imageFilePath), getContext());
		if(_popupImage == null){
			LOGGER.e(TAG,"_popupImage is null");
			return;
		}

		// Actual-size mode draws the bitmap in ImageCapturePopUpFullSize; otherwise it goes into
		// an ImageView from an inflated layout. Both views use a software layer.
		if (_modelController.displayPopupActualSize())
		{
			ImageCapturePopUpFullSize view = new ImageCapturePopUpFullSize(getContext(), _popupImage, getDisplayWidth(), getDisplayHeight());
			try {
                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } catch (NoSuchMethodError methodError) {
                LOGGER.e(TAG,"setLayerType was added in API 11, but not found", methodError);
            }
			dialogBuilder.setView(view);
		}
		else
		{
			View layout = inflater.inflate(R.layout.image_capture_popup,
					(ViewGroup)findViewById(R.id.image_capture_popup_root));
			try {
                layout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } catch (NoSuchMethodError methodError) {
                LOGGER.e(TAG,"setLayerType was added in API 11, but not found", methodError);
            }
			ImageView image = (ImageView)layout.findViewById(R.id.image_capture_popup_image_view);
			image.setImageBitmap(_popupImage);
			dialogBuilder.setView(layout);
		}

		// The positive button carries the cancel title and only dismisses; the dismiss listener
		// set below then recycles the bitmap.
		dialogBuilder.setPositiveButton(_modelController.cancelButtonTitle(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        }); 
		_imagePopupDialog = dialogBuilder.create();
		_imagePopupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				dialogCleanup();
			}
		});
		_imagePopupDialog.show();

		int displayWidth = getDisplayWidth();
		int displayHeight = getDisplayHeight();

		// Adjust width and height if image is smaller than the display width and height.
		if (_popupImage.getWidth() < displayWidth) {
		    displayWidth = _popupImage.getWidth();
        }
		if (_popupImage.getHeight() < displayHeight) {
		    displayHeight = _popupImage.getHeight();
        }
		_imagePopupDialog.getWindow().setLayout(displayWidth, displayHeight);
	}

	/**
	 * Also toggles the image tap and the action button, which both check or depend on the enabled
	 * state.
	 */
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		_image.setEnabled(enabled);
		_actionPopUp.setEnabled(enabled);
	}

	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
	}

	public void update()
	{
		String placeHolderText = _modelController.getPlaceholderText();
		String imageFilePath = _modelController.valueAsStringForDisplay();

		// Read-only mode hides the action button and either hides the image or reloads it from the
		// stored path; editable mode shows both, with the image loaded only through
		// onActivityResult.
		if (_modelController.isReadOnly())
		{
			_actionPopUp.setVisibility(View.GONE);
			if (_imageHelper != null) {
				_imageHelper.cancel();
			}	
			if (imageFilePath.isEmpty()) {
				_image.setVisibility(View.GONE);
			} else {
				BitmapHelper.Rotation orientation = BitmapHelper
						.getOrientationRotated(imageFilePath);
				createImage(imageFilePath, orientation);
				_image.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			_actionPopUp.setVisibility(View.VISIBLE);
			_image.setVisibility(View.VISIBLE);
		}
		// allowNeither hides the action button whether or not the field is read-only.
		if (_modelController.captureType() == ImageCaptureType.allowNeither)
		{
			_actionPopUp.setVisibility(View.GONE);
		}
		// The placeholder appears only when placeholder text exists and no image path is stored.
		if (placeHolderText != null && placeHolderText.length() > 0 && imageFilePath.length() <= 0)
		{
			_placeHolder.setVisibility(View.VISIBLE);
			_placeHolder.setText(placeHolderText);
		}
		else
		{
			_placeHolder.setVisibility(View.GONE);
		}
     }

	/**
	 * Constructing it replaces the listeners on the widget's existing selection buttons, so after
	 * that their clicks dismiss this dialog instead of the one built in createContentView.
	 */
	public class ImageCapturePopUp extends Dialog
	{
		public ImageCapturePopUp(Context context)
		{
			super(context);

			getCameraButton().setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						AgentryPermissionHelper.requestFilesPermission(true, false,
								getScreenSetActivity(), () -> {
									ImageCaptureWidget.this.filesPermissionCallback();
								});
						ImageCaptureWidget.ImageCapturePopUp.this.dismiss();
					}
				});

			getFileButton().setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						AgentryPermissionHelper.requestFilesPermission(true, false,
								getScreenSetActivity(), () -> {
									ImageCaptureWidget.this.launchGallery();
								});
						ImageCaptureWidget.ImageCapturePopUp.this.dismiss();
					}
				});

			getCancelButton().setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						ImageCaptureWidget.ImageCapturePopUp.this.dismiss();
					}
				});
		}
		
	}
	/**
	 * The image's parent must be a RelativeLayout. Its layout params shrink to a smaller bitmap: a
	 * parent 600 px high with a 400 px bitmap gets a height of 400; a larger bitmap leaves them
	 * unchanged.
	 */
	@Override
	public void imageCreated(AgentryImageDrawable drawable, Bitmap bmp) {
		if (_capturedImage != null) {
			_capturedImage.recycle();
		}
		_capturedImage = bmp;
		RelativeLayout imageCaptureRelativeLayout = (RelativeLayout)_image.getParent();
		if(imageCaptureRelativeLayout.getHeight() > _capturedImage.getHeight()) {
			imageCaptureRelativeLayout.getLayoutParams().height = _capturedImage.getHeight();
		}
		if(imageCaptureRelativeLayout.getWidth() > _capturedImage.getWidth()) {
			imageCaptureRelativeLayout.getLayoutParams().width = _capturedImage.getWidth();
		}
		_image.setImageBitmap(_capturedImage);
		
	}


	/**
	 * Second step of the camera route, run once file permission is handled: asks for camera
	 * permission and then launches the camera.
	 */
	public void filesPermissionCallback() {
		AgentryPermissionHelper.requestCameraPermission(true, false,
				getScreenSetActivity(), () -> {
					ImageCaptureWidget.this.launchCamera();
				});
	}
}
