/*
 * Shows the portal page in a WebView after setting the MAC cookie for its URL, taking both from
 * the portalUrl and mac intent extras.
 */
package com.cyviria.live;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// Opens the portal page with the MAC cookie; returns RESULT_OK once it has loaded (or on back).
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String portalUrl = getIntent().getStringExtra("portalUrl");
        // The cookie is set before loadUrl so the first request already carries it.
        CookieManager.getInstance().setCookie(portalUrl, "mac=" + getIntent().getStringExtra("mac"));
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The first finished page ends the activity, and back ends it with the same
                // result, so the caller cannot tell a loaded page from a cancel.
                setResult(RESULT_OK);
                finish();
            }
        });
        setContentView(webView);
        webView.loadUrl(portalUrl);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }
}
