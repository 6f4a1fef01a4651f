/*
 * Shows the risk disclosure in a WebView and lets the user go on to registration only while the
 * agree box is ticked; the back button closes the screen.
 */
package com.selvolio.mobile.application.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selvolio.mobile.R;

public class ReadLicenseActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_read_license);

		((TextView)findViewById(R.id.title_text)).setText("阅读风险揭示书");
		findViewById(R.id.common_btn_back).setOnClickListener(this);

		WebView webView = (WebView) findViewById(R.id.license_web_view);
		String thetxt = "http://open.example/term.htm";
		webView.loadUrl(thetxt);
		final Button btnNext = (Button) findViewById(R.id.next);
		btnNext.setOnClickListener(this);
		((CheckBox) findViewById(R.id.check_box_agree)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if (b)
					btnNext.setEnabled(true);
				else
					btnNext.setEnabled(false);
			}
		});
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Both back and next finish this screen, so leaving RegisterActivity does not return here.
		switch (id) {
			case R.id.common_btn_back:
				finish();
				break;
			case R.id.next:
				startActivity(new Intent(ReadLicenseActivity.this, RegisterActivity.class));
				finish();
				break;
		}
	}
}
