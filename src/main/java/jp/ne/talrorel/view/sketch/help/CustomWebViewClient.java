package jp.ne.talrorel.view.sketch.help;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens the links of the help pages in the same WebView instead of a browser.
 */
public class CustomWebViewClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}
}
