package com.zaldetia.tapswiftvpn.base;

import android.content.Context;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import app.util.locale.LocaleHelper;

/**
 * Every screen's base: it shows in the saved language, and the up arrow closes it.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The request code of screens whose result only refreshes the caller.
     */
    public static final int DEFAULT_REQUEST_CODE = 1000;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The saved locale is applied before the base context is attached, so this screen's
        // resources resolve in that language.
        super.attachBaseContext(LocaleHelper.applySavedLocale(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this screen rather than navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
