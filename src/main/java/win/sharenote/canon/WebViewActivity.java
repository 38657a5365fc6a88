/*
 * Fills the screen with a WebView built in code, with no layout file, and loads the address held
 * in the sharte_url string resource.
 */
package win.sharenote.canon;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import win.sharenote.cannon.R;

/**
 * Opens the share link in a WebView.
 */
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WebView webView = new WebView(this);
        setContentView(webView);
        // No WebViewClient is set, so links followed from this page may be handed to another app
        // instead of opening here.
        webView.loadUrl(getString(R.string.sharte_url));
    }
}
