package com.velnotro.crystalpos.Model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Keeps the app language chosen in Setting and gives activities a context that uses it.
 */
public class LocaleHelper {

    private static final String SELECTED_LANGUAGE = "Locale.Helper.Selected.Language";

    /**
     * Returns a context whose configuration carries the saved language, English when none is
     * saved.
     */
    public static Context onAttach(Context context) {
        String lang = getPreferences(context).getString(SELECTED_LANGUAGE, Locale.ENGLISH.getLanguage());
        return setLocale(context, lang);
    }

    /**
     * Saves the language and returns a context that uses it; activities created from then on
     * show it.
     */
    public static Context setLocale(Context context, String language) {
        getPreferences(context).edit().putString(SELECTED_LANGUAGE, language).commit();
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        return context.createConfigurationContext(configuration);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("POS", Context.MODE_PRIVATE);
    }
}
