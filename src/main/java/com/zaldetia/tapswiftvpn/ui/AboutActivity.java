package com.zaldetia.tapswiftvpn.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;

import com.zaldetia.tapswiftvpn.R;
import com.zaldetia.tapswiftvpn.VpnApplication;
import com.zaldetia.tapswiftvpn.base.BaseActivity;

import app.util.locale.AppVersion;

import org.slf4j.LoggerFactory;

public class AboutActivity extends BaseActivity {

    public TextView versionText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        versionText = findViewById(R.id.appVersion);
        // Long-pressing the version label raises the root logger to ALL and sets the application's
        // skipCountryCheck flag. Returning false leaves the long press unconsumed.
        versionText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // a long press turns on full logging for the root logger
                Logger root = (Logger) LoggerFactory.getLogger("ROOT");
                root.setLevel(Level.ALL);

                VpnApplication.instance.skipCountryCheck = true;

                return false;
            }
        });

        versionText.setText(AppVersion.getVersionName(this));
    }
}
