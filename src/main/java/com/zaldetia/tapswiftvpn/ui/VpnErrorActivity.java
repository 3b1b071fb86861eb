/*
 * Shows a fixed failure layout and keeps no state; clickClose takes a View so the layout can wire
 * it as an onClick handler.
 */
package com.zaldetia.tapswiftvpn.ui;

import android.os.Bundle;
import android.view.View;

import com.zaldetia.tapswiftvpn.R;
import com.zaldetia.tapswiftvpn.base.BaseActivity;

/**
 * Says that the connection failed; its button closes it.
 */
public class VpnErrorActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vpn_error);
    }

    public void clickClose(View view) {
        finish();
    }
}
