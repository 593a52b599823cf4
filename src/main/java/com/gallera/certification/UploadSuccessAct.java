/*
 * Shows the completion screen after the certification info has been submitted; both the button and
 * the title-bar back view close it with RESULT_OK.
 */
package com.gallera.certification;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.gallera.base.BaseActivity;
import com.gallera.weilv.R;

public class UploadSuccessAct extends BaseActivity {
	private Button backBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_upload_cert_success);
		setListeners();

	}

	private void setListeners() {
		// backBtn is assigned in initView, so that must have run before setListeners is called
		// from onCreate.
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	@Override
	protected void initView() {
		backBtn = (Button) findViewById(R.id.backBtn);
	}

	@Override
	protected void initValue() {
		setTitle("实名认证");

		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	@Override
	protected void recycle() {

	}
}
