/*
 * Shows a page in a WebView. launch() opens it with the privacy page bundled in the app's assets,
 * passed as the "url" extra, and onCreate loads whatever URL arrives in that extra.
 */
package com.zaldetia.tapswiftvpn.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.zaldetia.tapswiftvpn.R;
import com.zaldetia.tapswiftvpn.base.BaseActivity;

public class LocalWebviewActivity extends BaseActivity {

    public WebView webView;

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, LocalWebviewActivity.class);
        intent.putExtra("url", "file:///android_asset/html/privacy.html");
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_webview);

        initViews();

        Intent intent = getIntent();

        String url = intent.getStringExtra("url");

        // When the activity is started without a "url" extra, the WebView stays empty.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    public final void initViews() {

        webView = findViewById(R.id.webView);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
