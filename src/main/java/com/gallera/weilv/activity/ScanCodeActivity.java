/*
 * Barcode scanning screen; all capture behavior comes unchanged from the library CaptureActivity.
 */
package com.gallera.weilv.activity;

import android.os.Bundle;

import com.journeyapps.barcodescanner.CaptureActivity;

public class ScanCodeActivity extends CaptureActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
