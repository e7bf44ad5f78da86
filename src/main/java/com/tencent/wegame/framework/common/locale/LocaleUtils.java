/*
 * Pins the app's language to English and serves localized strings. initLocale has to run first. It
 * stores the context that getLocale and format read, sets the cached locale to English and
 * rewrites the application resources' configuration. createLocalizedContext returns a context
 * whose configuration is switched to English.
 */
package com.tencent.wegame.framework.common.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LocaleUtils {
    private static final Locale ENGLISH_LOCALE = Locale.ENGLISH;

    /**
     * This is shared, static state: once set, getLocale returns it without reading the
     * configuration again.
     */
    private static Locale currentLocale;
    private static Context appContext;

    /**
     * After initLocale this is English. Otherwise it is read once from the stored context's
     * configuration, with English as the fallback.
     */
    public static Locale getLocale() {
        if (currentLocale != null) {
            return currentLocale;
        }

        if (appContext != null) {
            Resources resources = appContext.getResources();
            currentLocale = new Configuration(resources.getConfiguration()).locale;
        }

        if (currentLocale == null) {
            currentLocale = ENGLISH_LOCALE;
        }

        return currentLocale;
    }

    public static Context createLocalizedContext(Context context) {
        return applyLocale(context, ENGLISH_LOCALE);
    }

    /**
     * This also changes the JVM default locale. On API 17 and later it returns a new context and
     * leaves the given resources alone. Below that it updates the given context's resources in
     * place and returns the same context.
     */
    private static Context applyLocale(Context context, Locale locale) {
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
            context = context.createConfigurationContext(configuration);
        } else {
            configuration.locale = locale;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }

        return context;
    }

    /**
     * A string resource, formatted with the given arguments, through the context kept by
     * initLocale.
     */
    public static String format(int resId, Object... args) {
        // appContext is only set by initLocale, so calling this earlier throws a
        // NullPointerException.
        return appContext.getResources().getString(resId, args);
    }

    // 初始化多语言
    public static void initLocale(Context context) {
        appContext = context;
        currentLocale = ENGLISH_LOCALE;
        Resources res = context.getApplicationContext().getResources();
        final DisplayMetrics dm = res.getDisplayMetrics();
        // This is the live configuration object, changed directly and then pushed back by
        // updateConfiguration below.
        final Configuration conf = res.getConfiguration();
        conf.locale = LocaleUtils.ENGLISH_LOCALE;
        // Only API 24 and later also set the default LocaleList and default Locale. Older versions
        // rely on conf.locale alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(LocaleUtils.ENGLISH_LOCALE);
            LocaleList.setDefault(localeList);
            conf.setLocales(localeList);
            context.getApplicationContext().createConfigurationContext(conf);
            Locale.setDefault(LocaleUtils.ENGLISH_LOCALE);
        }
        res.updateConfiguration(conf, dm);
    }
}
