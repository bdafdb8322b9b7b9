package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.StyleInfo;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.Styles;
import com.pelrolio.agentry.core.mvc.screensets.widgets.HTMLDisplayWidgetModelController;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

//******************************************************************************

/**
 * This class implements the HTML Display Widget.
 */
public class HTMLDisplayWidget
	extends Widget<HTMLDisplayWidgetModelController>
	implements View.OnTouchListener
{
	private static final String TAG = "HTMLWidget";

	/** Our logger. */
	final static AGLogger LOGGER = AgentryAndroidClient.LOGGER;

	/** Our webview widget. */
    WebView _webView;

    /**
     * Last URL reported to the controller by onPageStarted, including one found to be blocked;
     * onTouch opens it in an external viewer.
     */
    String _url;

    /**
     * True between onPause and onResume; while set, page starts are only logged and
     * shouldOverrideUrlLoading lets the WebView load every URL itself.
     */
    boolean _haltLoading;

    /**
     * Created in createContentView, so dispatchTouchEvent needs that method to have run first.
     */
    GestureDetector _gestureDetector;

	/** The navigation bar widget. */
	private LinearLayout _navLayout;

	/** The "Next" button. */
	Button _nextButton;

	/** The "Back" button. */
	Button _prevButton;

	/** The "Reload" button. */
	Button _reloadButton;

	/** The "Stop" button. */
	Button _stopButton;

	/** Our field styles. */
	StyleInfo _fieldStyles;

	/** Flag to show we are processing a request */
	boolean _controlURLRequestInProgress;

	public HTMLDisplayWidget(HTMLDisplayWidgetModelController widgetController)
	{
		super(widgetController);
	} // End of HTMLDisplayWidget() constructor.

	// Overridden methods:

    @Override
	protected View createContentView()
	{
		// Get our layout and the important widgets within it.
		View contentView = inflateContentView(R.layout.html_display_widget);

		final RelativeLayout root = (RelativeLayout) contentView.findViewById(R.id.html_root);
		_navLayout = (LinearLayout) contentView.findViewById(R.id.NavigationLayout);

		_detailScreen.getScreenSetActivity().registerWidgetListener(this);

		// The WebView is created here rather than inflated, so this subclass can hook its touch
		// handling.
		_webView = new WebView(getContext()) {
		    @Override
			public boolean onTouchEvent(MotionEvent ev) {
				switch (ev.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Keep ownership of the event
						if (!hasFocus()) {
							requestFocus();
						}
						// Stops an enclosing scrollable parent from taking over the gesture while
						// the page is being dragged or zoomed.
						getParent().requestDisallowInterceptTouchEvent(true);
						break;
					case MotionEvent.ACTION_UP:
						if (!hasFocus()) {
							requestFocus();
						}
						// Hands interception back to the parent once the finger lifts.
						getParent().requestDisallowInterceptTouchEvent(false);
				}
				return super.onTouchEvent(ev);
			}
		};
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Fills the space under the navigation bar, down to the bottom of the root.
		params.addRule(RelativeLayout.BELOW, _navLayout.getId());
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		root.addView(_webView, params);
		_webView.setOnTouchListener(this);

		// Initialize buttons
		_nextButton = (Button) contentView.findViewById(R.id.next);
		_nextButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				_modelController.moveForward();
			}
		});

		_prevButton = (Button) contentView.findViewById(R.id.back);
		_prevButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				_modelController.moveBack();
			}
		});

		_reloadButton = (Button) contentView.findViewById(R.id.reload);
		_reloadButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Setting the flag makes update() skip loading the model value, and the reload's
				// page start is not reported to the controller; onPageStarted then clears the
				// flag.
				_stopButton.setEnabled(false);
				_webView.reload();
				_controlURLRequestInProgress = true;
			}
		});

		_stopButton = (Button) contentView.findViewById(R.id.stop);
		_stopButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Clearing the flag lets the next update() load the model value again.
				_controlURLRequestInProgress = false;
				_webView.stopLoading();
			}
		});

		// if you want to catch whenever a new page is loading.
		_webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url)
			{
				// Update the stop button when the page is finished loading
				_stopButton.setEnabled(false);
				LOGGER.d(TAG, "PAGE FINISHED LOADING: " + url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap bitmap)
			{
				// Update the Stop button whenever a page has started to load
				_stopButton.setEnabled(true);

				view.setVisibility(View.VISIBLE);
				if (_haltLoading) {
					LOGGER.i(TAG, "Page start " + url + " [HALT]");
				}
				else
				{
					if (!_controlURLRequestInProgress)
					{
						// Held only for the rest of this callback; it is cleared unconditionally a
						// few lines below.
						_controlURLRequestInProgress = true;
						// Tell the core where the page is going
						if ((url == null) || (url.startsWith("data:text/html")))
						{
							LOGGER.i(TAG, "Page start NULL url");
						}
						else
						{
							LOGGER.i(TAG, "Telling core to go to " + url);
							_modelController.gotoURL(url);
							// about:blank is still reported through gotoURL but is never checked
							// for blocking, so it is not replaced with the blocked text.
							if (!"about:blank".equalsIgnoreCase(url)) {
								if (_modelController.isBlockedURL())
								{
									// Cleared before loading the blocked text, so the page start
									// that load triggers is handled normally.
									_controlURLRequestInProgress = false;
									final String chosenBlockedHTML = _modelController.getWebsiteIsBlockedText();
									_webView.loadDataWithBaseURL(null, chosenBlockedHTML, "text/html", "utf-8", null);
								} // End of 'if' block.
							}

							_url = url;
						}
					}
					else
					{
						LOGGER.i(TAG, "Page start url " + url + " [ALREADY PROCESSING OTHER REQUEST]");
					}
					// Ensures the flag set by this callback or by the reload button never outlives
					// a single page start.
					_controlURLRequestInProgress = false;
				}
				LOGGER.d(TAG, "PAGE START-DONE");
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				final String errorMessage = "error code:" + errorCode + " " + description + " " + failingUrl;
				LOGGER.e(TAG, errorMessage);
				// Every load error is also shown to the user as a toast with its code, description
				// and URL.
				AgentryAndroidClient.getInstance().getToastManager().show(errorMessage);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				if (!_haltLoading) {
					LOGGER.i(TAG, "Blocking on ->" + url.toString()  + "<- Value:" + Boolean.toString(_modelController.isBlockedURL()));
					// Matching is on the end of the whole URL string, so "clip.mp4" is handed to
					// an external player while "clip.mp4?t=1" is loaded by the WebView.
					if (url.endsWith(".mp4") ||
							url.endsWith(".3gp") ||
							url.endsWith(".ts") ||
							url.endsWith(".mkv")) {
						final Uri parsedUrl = Uri.parse(url);
						final Intent playVideoIntent = new Intent(Intent.ACTION_VIEW, parsedUrl);
						_detailScreen.getScreenSetActivity().launchActivity(playVideoIntent);
						return(true);
					} else if (url.endsWith("?call")) {
						// The result of openURL decides whether the WebView also loads the link.
						return AgentryAndroidClient.getInstance().openURL(url);
					}
				}
				// Returning false lets the WebView load the URL itself.
				return(false);
			}
		});

		// enable zoom in web view
		_webView.getSettings().setBuiltInZoomControls(true); //support zoom
		_webView.getSettings().setSupportZoom(true);
		_webView.getSettings().setJavaScriptEnabled(true);
		_webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		_webView.getSettings().setUseWideViewPort(true);

		_gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// At or below the display density, one zoom-in step is tried, or a zoom-out if
				// that fails; above it, up to 10 zoom-out steps are taken. With density 2.0 and
				// scale 3.5, zoomOut repeats until it fails or ten steps are done.
				if (_webView.getScale() <= getContext().getResources().getDisplayMetrics().density) {
					if (_webView.zoomIn() || _webView.zoomOut()) {
						return(true);
					}
				} else {
					int i = 0;
					for (i=0; i < 10; i++) {
						if (!_webView.zoomOut()) {
							break;
						}
					}
					// i counts the zoomOut calls that succeeded before the first failure, so i > 0
					// means the view zoomed out at least one step.
					if (i > 0) {
						return(true);
					}
					if (_webView.zoomIn()) {
						return(true);
					}
				}
				return(false);
			}
		});

		return contentView;
	} // End of createContentView().

	@Override
	public boolean dispatchTouchEvent( MotionEvent ev ) {
		// Let the gesture detector inspect all events.
		if ( _gestureDetector.onTouchEvent( ev ) ) {
		    return(true);
        }
		return(super.dispatchTouchEvent( ev ));
	}

	@Override
	public void onPause() {
		super.onPause();
		LOGGER.i(TAG, "onPause()");
		// Loading stops first, and the halt flag then keeps any later page start from reaching the
		// controller until onResume.
		_webView.stopLoading();
		_haltLoading = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		LOGGER.i(TAG, "onResume()");
		_haltLoading = false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean rc = false;

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
		    // Returning false on press leaves the event for the WebView, so scrolling and link
		    // taps keep working.
		    rc = false;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			WebView webView = (WebView) v;

			WebView.HitTestResult result = webView.getHitTestResult();
			if(result != null) {
				String extra = result.getExtra();
				// A tap on content from this host opens _url, the page URL, rather than the tapped
				// element, and the release is consumed.
				if(extra != null && extra.startsWith("http://s.ytimg.com")) {
					// This means we've clicked on part of Youtube content so replace it with the real link
					Uri parsedUrl= Uri.parse(_url);
					Intent playVideoIntent = new Intent(Intent.ACTION_VIEW, parsedUrl);
					_detailScreen.getScreenSetActivity().launchActivity(playVideoIntent);
					rc = true;
				}
			}
		}
		return(rc);
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		getContentView().setEnabled(enabled);
		if (_navLayout != null)
		{
			_navLayout.setEnabled(enabled);
			// Navigation buttons stay disabled when the controller reports no history in that
			// direction, even if the widget is enabled.
			_nextButton.setEnabled(enabled && _modelController.canMoveForward());
			_prevButton.setEnabled(enabled && _modelController.canMoveBack());
			_reloadButton.setEnabled(enabled);
			// Stop is turned off here regardless of enabled; onPageStarted turns it on again.
			_stopButton.setEnabled(false);
		}

		_webView.setEnabled(enabled);
	}

	@Override
	public void setVisible(boolean isVisible)
	{
		super.setVisible(isVisible);
		if (isVisible)
		{
			getContentView().setVisibility(View.VISIBLE);
			// The bar's visibility comes from showNavigationBar only when the widget itself is
			// shown.
			int navLayoutVisibility = View.GONE;
			if (_modelController.showNavigationBar())
			{
				navLayoutVisibility = View.VISIBLE;
			}
			_navLayout.setVisibility(navLayoutVisibility);
		}
		else
		{
			getContentView().setVisibility(View.GONE);
		}
	}

	@Override
	public void update()
	{
		// Returns before touching the bar or the WebView when the controller reports the field
		// invisible.
		if (!_modelController.isVisible())
		{
			getContentView().setVisibility(View.GONE);
			return;
		}

		// Set Navigation Layout visibility.
		if (_navLayout != null)
		{
			// While disabled, the bar keeps whatever state it already had.
			if(_enabled) {

				if (_modelController.showNavigationBar()) {
					_prevButton.setEnabled(_modelController.canMoveBack());
					_nextButton.setEnabled(_modelController.canMoveForward());
					// These controls have no bearing as such since they shall be available at any point of time
					_reloadButton.setEnabled(true);
					_stopButton.setEnabled(true);

					// Updating and enabling after showing some UI views, so check if the layout is showing, not to set twice.
					if (_navLayout.getVisibility() != View.VISIBLE) {
						_navLayout.setVisibility(View.VISIBLE);
					}
				} else {
					_navLayout.setVisibility(View.GONE);
				}
			} else {
				LOGGER.i(TAG, "Nav Controller is disable");
			}
		} else {
			LOGGER.i(TAG, "No Nav Layout");
		}

		// Update the display.

		String displayValue = _modelController.valueAsStringForDisplay();

		// A null or empty value loads a plain text message in place of a page.
		if (displayValue == null)
		{
			LOGGER.e(TAG, "File path is null");
			_webView.loadData("File path is null", "text/plain", null);
			return;
		}

		if (displayValue.isEmpty())
		{
			LOGGER.e(TAG, "File path is empty");
			_webView.loadData("File path is empty", "text/plain", null);
			return;
		}


		// Locale.ROOT keeps the scheme and extension checks case-insensitive on any device locale,
		// so "REPORT.PDF" is still treated as a PDF.
		final String displayValueLowerCase = displayValue.toLowerCase(Locale.ROOT);

		// Set by the reload button until its page start runs, so the model value does not replace
		// the page being reloaded.
		if (_controlURLRequestInProgress) {
			LOGGER.i(TAG, "update(IGNORING: " + displayValue + ")");
		} else if (_modelController.isDisplayValueHTML())
		{
			LOGGER.i(TAG, "update(URL is HTML: " + displayValue + ")");
			// Specified the base URL as NULL but that is what it will be as well.
			_webView.loadDataWithBaseURL(null, displayValue, "text/html", "utf-8", null);
		}
		else
		{
			LOGGER.i(TAG, "update: " + displayValue);
			if (displayValueLowerCase.startsWith("http") && displayValueLowerCase.endsWith(".pdf")) {
				displayValue = "https://docs.google.com/gview?embedded=true&url=" + displayValue;
				_webView.loadUrl(displayValue);
			} else if (displayValueLowerCase.endsWith(".txt") || displayValueLowerCase.endsWith(".xml") || displayValueLowerCase.endsWith(".htm") || displayValueLowerCase.endsWith(".html")) {
				_webView.loadUrl(displayValue);
			} else if (displayValueLowerCase.startsWith("file://")) {
				String decodedPath;
				try {
					// Decodes the whole value, so "%20" becomes a space; URLDecoder also turns '+'
					// into a space.
					decodedPath = URLDecoder.decode(displayValue, StandardCharsets.UTF_8.name());
				} catch (UnsupportedEncodingException | IllegalCharsetNameException e) {
					LOGGER.d(TAG, "Document path decode error: " + e.getCause());
					String failedToOpenWithExtAppMsg = _modelController.failedToOpenWithExtAppMsg();
					_webView.loadData(failedToOpenWithExtAppMsg, "text/plain", null);
					return;
				}
				String[] partitions = decodedPath.split("file://");
				String filePath = "";
				if (partitions.length > 1) {
					filePath = partitions[1];
				}
				File documentFile = new File(filePath);
				if (!documentFile.exists()) {
					String msg = "Document " + "\"" + filePath + "\"" + " does not exist!";
					LOGGER.i(TAG, msg);
					_webView.loadData(msg, "text/plain", null);
					return;
				}
				Context appContext = getView().getContext();

				// FileProvider.getUriForFile throws IllegalArgumentException when the file lies
				// outside the paths configured for this authority, which is caught below.
				String authority = appContext.getResources().getString(R.string.provider_authority);
				Uri documentUri;
				try {
					documentUri = FileProvider.getUriForFile(appContext, authority, documentFile);
				}
				catch (IllegalArgumentException e) {
					String msg = _modelController.failedToOpenWithExtAppMsg();
					LOGGER.i(TAG, msg);
					_webView.loadData(msg, "text/plain", null);
					return;
				}
				// The notice is shown in the WebView before the external app is started.
				String msg = _modelController.openWithExtAppMsg();
				_webView.loadData(msg, "text/plain", null);
				{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// The MIME type is taken from the content resolver for the provider URI.
					intent.setDataAndType(documentUri, appContext.getContentResolver().getType(documentUri));
					try {
						// Lets the receiving app read and write the file through the content URI.
						intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						appContext.startActivity(intent);
					} catch (ActivityNotFoundException ex) {
						msg = _modelController.failedToOpenWithExtAppMsg();
						LOGGER.i(TAG, msg);
						_webView.loadData(msg, "text/plain", null);
					}
				}
			} else {
				// Any other value, such as a URL without a listed extension, is loaded directly.
				_webView.loadUrl(displayValue);
			}

		}

	} // End of update().

	@Override
	public void updateFieldStyle()
	{
		super.updateFieldStyle();

		Styles fieldStyle = new Styles();
		boolean hasStyles;

		hasStyles = fieldStyle.parse(_modelController.getFieldStyleJSONString());

		if(_navLayout != null)
		{
			// With parsed styles the bar uses the toolbar color resource; without them it uses the
			// parsed background color.
			if(hasStyles)
			{
				_navLayout.setBackgroundResource(R.color.header_toolbar_background);
			}
			else
			{
				_navLayout.setBackgroundColor(fieldStyle.getBackgroundColorAsInt());
			}
		}
	} // End of updateFieldStyle().
} // End of class HTMLDisplayWidget
