/*
 * Shows the forgot-password web page in a WebView with JavaScript enabled, and takes the back key
 * to LoginActivity, finishing itself. Flurry sessions open in onStart and close in onStop.
 */
package com.torvetra.wimbimed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.flurry.android.FlurryAgent;

public class ForgotPasswordActivity extends Activity {
	
	@Override
	public boolean onKeyDown(int nCode, KeyEvent keyevent) {

		// Only the back key is handled; the method returns false for every key.
		switch (nCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent int_back = new Intent(this, LoginActivity.class);
			startActivity(int_back);
			finish();
			break;
		}
		return false;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}	
	
   	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webviewactivity);
        WebView webView = (WebView) findViewById(R.id.fpasspage);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://www.service-host.example/iphone/forgotpassword.aspx");
        // The HelloWebViewClient is attached after loadUrl has been called.
        webView.setWebViewClient(new HelloWebViewClient());
    }
}
