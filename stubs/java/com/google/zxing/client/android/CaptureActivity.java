package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for ZXing's barcode scanner activity (com.google.zxing.client.android.CaptureActivity,
 * the camera scanner that answers the com.google.zxing.client.android.SCAN action), which no
 * registry serves and which needs a camera. Instead of scanning, it answers the SCAN intent at once
 * with the text the run supplies in the SCANNED_TEXT extra, in the form BarcodeScannerHelper reads:
 * - "scan_mode" 5 (the Honeywell scanner's result-as-URI mode): result code -9999 with the text in
 *   "barcode_data" and the format in "barcode_format" (0);
 * - otherwise: RESULT_OK with the text in "SCAN_RESULT".
 * Without supplied text the scan is cancelled (RESULT_CANCELED).
 */
public class CaptureActivity extends Activity {

	/** Extra the run puts on the SCAN intent: the text the scan yields. */
	public static final String SCANNED_TEXT = "com.google.zxing.client.android.SCANNED_TEXT";

	private static final int HONEYWELL_SCAN_MODE_RESULT_AS_URI = 5;
	private static final int HONEYWELL_SCAN_RESULT_SUCCEEDED = -9999;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent request = getIntent();
		String text = request.getStringExtra(SCANNED_TEXT);
		if (text == null) {
			setResult(RESULT_CANCELED);
		} else if (request.getIntExtra("scan_mode", 0) == HONEYWELL_SCAN_MODE_RESULT_AS_URI) {
			Intent result = new Intent();
			result.putExtra("barcode_data", text);
			result.putExtra("barcode_format", 0);
			setResult(HONEYWELL_SCAN_RESULT_SUCCEEDED, result);
		} else {
			Intent result = new Intent();
			result.putExtra("SCAN_RESULT", text);
			setResult(RESULT_OK, result);
		}
		finish();
	}
}
