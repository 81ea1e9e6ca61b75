package info.dorritro.trendmake;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web screen: shows the page of the "url" extra inside the app.
 */
public class HomePageActivity extends FooterActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage);
		footerSetting();

		WebView wv = (WebView) findViewById(R.id.webview);
		// Links stay in this WebView instead of going to a browser.
		wv.setWebViewClient(new WebViewClient());
		wv.loadUrl(getIntent().getStringExtra("url"));
	}
}
