package app.main;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.bytedance.ttgame.framework.module.util.SpUtil;

import java.util.Locale;

public class LanguageUtil {
    private static final String LANGUAGE_CONFIG_KEY = "language_config";

    /**
     * Applies the saved language first, then keeps it applied across configuration changes.
     */
    public static void initLanguage(Application context) {
        applySavedLanguage(context);
        context.registerComponentCallbacks(new LocaleChangeCallback(context));
    }

    public static Context applyLanguageTag(Context context, String languageTag) {
        // Maps tags to stored indices. The indices must match localeForIndex; note that tr, ru and
        // de are not in numeric order. Unknown tags map to 0, which follows the system locale.
        switch (languageTag) {
            case "en":
                return applyLanguage(context, 1);
            case "zh-Hans":
                return applyLanguage(context, 2);
            case "th":
                return applyLanguage(context, 3);
            case "zh-Hant":
                return applyLanguage(context, 4);
            case "ja":
                return applyLanguage(context, 5);
            case "ko":
                return applyLanguage(context, 6);
            case "ar":
                return applyLanguage(context, 7);
            case "id":
                return applyLanguage(context, 8);
            case "es":
                return applyLanguage(context, 9);
            case "pt":
                return applyLanguage(context, 10);
            case "vi":
                return applyLanguage(context, 11);
            case "tr":
                return applyLanguage(context, 13);
            case "ru":
                return applyLanguage(context, 12);
            case "it":
                return applyLanguage(context, 16);
            case "fr":
                return applyLanguage(context, 15);
            case "de":
                return applyLanguage(context, 14);
            default:
                return applyLanguage(context, 0);
        }
    }

    /**
     * Also sets the JVM default locale, which getCurrentLanguageTag reads.
     */
    public static Context applyLanguage(Context context, int language) {
        Locale locale = localeForIndex(language);
        Locale.setDefault(locale);
        // 非 Application 时同时更新 Application 的配置
        if (!(context instanceof Application)){
            updateLocale(context.getApplicationContext(),locale,language);
        }
        return updateLocale(context, locale, language);
    }

    private static Context updateLocale(Context context, Locale locale, int language) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // On API 24 and above the returned context carries the locale. Below that the shared
        // configuration is changed in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
            context = context.createConfigurationContext(configuration);
        } else {
            configuration.locale = locale;
        }
        resources.updateConfiguration(configuration, displayMetrics);
        // Every apply saves the index, so the last language applied is the one restored.
        SpUtil.setSharedPreferences(LANGUAGE_CONFIG_KEY, language, context);

        return context;
    }

    public static Context applySavedLanguage(Context context) {
        int language = SpUtil.getSharedPreferences(LANGUAGE_CONFIG_KEY, context, 0);
        return applyLanguage(context, language);
    }

    /**
     * 0 and any unknown index fall back to the system locale. Thai uses a variant of "TH".
     * Indonesian uses the legacy code "in".
     */
    private static Locale localeForIndex(int language) {
        switch (language) {
            case 0:
                return getLocaleFromConfig(Resources.getSystem().getConfiguration());
            case 1:
                return Locale.US;
            case 2:
                return Locale.SIMPLIFIED_CHINESE;
            case 3:
                return new Locale("th", "TH", "TH");
            case 4:
                return Locale.TRADITIONAL_CHINESE;
            case 5:
                return Locale.JAPAN;
            case 6:
                return Locale.KOREA;
            case 7:
                return new Locale("ar", "SA");
            case 8:
                return new Locale("in", "ID");
            case 9:
                return new Locale("es", "ES");
            case 10:
                return new Locale("pt", "PT");
            case 11:
                return new Locale("vi", "VN");
            case 12:
                return new Locale("ru", "RU");
            case 13:
                return new Locale("tr", "TR");
            case 14:
                return new Locale("de", "DE");
            case 15:
                return new Locale("fr", "FR");
            case 16:
                return new Locale("it", "IT");

        }
        return getLocaleFromConfig(Resources.getSystem().getConfiguration());
    }

    private static Locale getLocaleFromConfig(Configuration configuration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return configuration.getLocales().get(0);
        } else {
            return configuration.locale;
        }
    }


    public static String getCurrentLanguageTag() {
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        // 中文繁体的处理：zh-rTW、zh-rHK 和 zh-rMO 都映射为 zh-Hant，其余中文映射为 zh-Hans
        if ("zh".equalsIgnoreCase(language)) {
            if ("tw".equalsIgnoreCase(country) ||
                "hk".equalsIgnoreCase(country) ||
                "mo".equalsIgnoreCase(country)) {
                language = "zh-Hant";
            } else {
                language = "zh-Hans";
            }
        }

        // 印度尼西亚语的处理：旧语言代码 in 映射为 id
        if ("in".equalsIgnoreCase(language)) {
            language = "id";
        }

        return language;
    }
}
