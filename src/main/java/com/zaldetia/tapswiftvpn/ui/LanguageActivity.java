/*
 * Lists the supported languages with native names, English names and flags, and marks the one
 * LocaleHelper currently has stored. A tap on a different entry stores its code and restarts the
 * app from the splash screen. Four parallel arrays share one index: list position i maps to
 * localeCodes[i], so all four must keep the same length and order.
 */
package com.zaldetia.tapswiftvpn.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaldetia.tapswiftvpn.R;
import com.zaldetia.tapswiftvpn.base.BaseActivity;

import app.tapswift.core.ui.adapter.LanguageAdapter;
import app.util.locale.LocaleHelper;
import app.util.locale.ReportHelper;

import java.util.Arrays;

public class LanguageActivity extends BaseActivity {

    public ListView languageList;

    public String[] nativeNames = {
            "English", "français", "Deutsch", "Español", "português", "日本", "한국인", "हिंदी", "italiano", "русский"
    };

    public String[] englishNames = {
            "English", "French", "German", "Spanish", "Portuguese", "Japanese", "Korean", "Hindi", "Italian", "Russian"
    };

    /**
     * Codes written through LocaleHelper. They are index-aligned with nativeNames, englishNames
     * and flagIcons.
     */
    public String[] localeCodes = {
            "en", "fr", "de", "es", "pt", "ja", "ko", "hi", "it", "ru"
    };

    public Integer[] flagIcons = {
            R.mipmap.ic_flag_united_states,
            R.mipmap.ic_flag_france,
            R.mipmap.ic_flag_germany,
            R.mipmap.ic_flag_spain,
            R.mipmap.ic_flag_portuguese,
            R.mipmap.ic_flag_japan,
            R.mipmap.ic_flag_south_korea,
            R.mipmap.ic_flag_hindi,
            R.mipmap.ic_flag_italy,
            R.mipmap.ic_flag_russia
    };

    public LanguageAdapter languageAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        noOpInit();
        initViews();
    }

    public final void initViews() {

        languageAdapter = new LanguageAdapter(this, Arrays.asList(nativeNames), Arrays.asList(englishNames), Arrays.asList(flagIcons));

        languageList = findViewById(R.id.listView);

        languageList.setAdapter(languageAdapter);

        String current = LocaleHelper.getLanguage(this);

        ReportHelper.log("LanguageActivity", "current " + current);

        // Falls back to index 0 (English) when the stored code matches none of localeCodes. For
        // example, a stored "ja" stops the loop at index 5.
        Integer currentPos = 0;
        for (int i = 0; i < localeCodes.length; ++i) {
            if (localeCodes[i].equals(current)) {
                currentPos = i;
                break;
            }
        }

        languageAdapter.setSelectedIndex(currentPos);

        languageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The stored language is read again at click time rather than reusing the value
                // computed when the list was built.
                String current = LocaleHelper.getLanguage(LanguageActivity.this);

                // Tapping the language already in use does nothing, which avoids a needless
                // restart.
                if (current.equals(localeCodes[position])) {

                    return;
                }

                LocaleHelper.setLanguage(LanguageActivity.this, localeCodes[position]);

                // restart from the splash screen so the new language applies everywhere
                Intent intent = new Intent(LanguageActivity.this, SplashActivity.class);
                // CLEAR_TASK removes this activity and every other activity in the task, so no
                // screen stays open with the old language's resources.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void noOpInit() {

    }
}
