/*
 * Shows a help page in a zoomable WebView with JavaScript enabled, loading the URL passed in the
 * launching intent's help_url extra.
 */
package jp.ne.talrorel.view.sketch.help;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import jp.ne.talrorel.R;

public class WebViewActivity extends Activity {

	private WebView webview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setLayout must run first because it assigns webview, which loadHelp dereferences.
		setLayout();

		loadHelp();
	}

	private void setLayout() {
		setContentView(R.layout.sketch_web_view);

		webview = (WebView) findViewById(R.id.wv_webview);

		webview.setWebViewClient(new CustomWebViewClient());

		WebSettings settings = webview.getSettings();
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);
	}

	//ヘルプファイルを読み込む
	protected void loadHelp() {
		Intent i = getIntent();
		// getExtras returns null when the intent carries no extras, so the caller must supply
		// help_url.
		String url = i.getExtras().getString("help_url");

		webview.loadUrl(url);
	}
}
