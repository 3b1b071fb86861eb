/*
 * Keeps the chosen language code in a static cache backed by shared preferences and applies it to
 * a Context's resources. applySavedLocale reads the cached or stored code, defaulting to "en", and
 * hands it to applyLocale. applyLocale builds a new configuration context on API 24 and above, or
 * updates the existing resources in place on older versions.
 */
package app.util.locale;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public class LocaleHelper {
    public static String language;

    public static String getLanguage(Context context) {
        // The first call reads preferences once under a class lock; later calls return the cached
        // value without touching storage.
        if (language == null) {
            synchronized (LocaleHelper.class) {
                if (language == null) {
                    SharedPreferences preferences = context.getSharedPreferences("language", Context.MODE_PRIVATE);
                    language = preferences.getString("language", "en");
                }
            }
        }

        return language == null ? "en" : language;
    }

    public static void setLanguage(Context context, String lan) {
        // The cache is set before the write so getLanguage reflects the new code at once; commit
        // writes synchronously.
        language = lan;
        SharedPreferences preferences = context.getSharedPreferences("language", Context.MODE_PRIVATE);
        preferences.edit().putString("language", lan).commit();
    }

    public static Context applySavedLocale(Context context) {
        String language = getLanguage(context);
        return applyLocale(context, language);
    }

    public static Context applyLocale(Context context, String language) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return createLocaleContext(context, language);
        } else {
            return updateLegacyLocale(context, language);
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static Context createLocaleContext(Context context, String language) {
        Resources res = context.getResources();

        Locale locale = new Locale(language);
        Configuration config = res.getConfiguration();
        config.setLocale(locale);

        LocaleList localeList = new LocaleList(locale);
        // Sets the process-wide default locale list as well as the configuration, so code that
        // reads the default also sees the new language.
        LocaleList.setDefault(localeList);
        config.setLocales(localeList);

        return context.createConfigurationContext(config);
    }

    @SuppressWarnings("deprecation")
    public static Context updateLegacyLocale(Context context, String language) {
        final Resources res = context.getResources();
        final Locale locale = new Locale(language);
        Locale.setDefault(locale);
        final Configuration config = res.getConfiguration();
        config.setLocale(locale);
        // Updates the existing Resources in place, which is why the same context is returned
        // rather than a new one.
        res.updateConfiguration(config, res.getDisplayMetrics());

        return context;
    }

}
