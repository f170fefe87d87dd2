/*
 * Chooses and applies the app's display language. A language is stored in shared preferences as an
 * integer index from LanguageCodes. applyLanguage maps the index to a Locale, makes it the JVM
 * default, rewrites the context's resource configuration and saves the index. When given a
 * non-application context it also updates the application context. initLanguage reapplies the
 * saved index and registers a callback that reapplies it on each configuration change, so the
 * saved choice is restored unless it is auto.
 */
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
    /**
     * Preference key for the saved language index; a missing entry means LANG_AUTO_INDEX.
     */
    private static final String LANGUAGE_CONFIG_KEY = "language_config";

    public static void initLanguage(Application context) {
        applySavedLanguage(context);
        context.registerComponentCallbacks(new LocaleChangeCallback(context));
    }

    /**
     * The match is exact and case-sensitive, so "EN" or "en-US" selects auto, which follows the
     * system locale; a null tag throws from the switch.
     */
    public static Context applyLanguageTag(Context context, String languageTag) {
        switch (languageTag) {
            case "en":
                return applyLanguage(context, LanguageCodes.LANG_EN_INDEX);
            case "zh-Hans":
                return applyLanguage(context, LanguageCodes.LANG_ZH_HANS_INDEX);
            case "th":
                return applyLanguage(context, LanguageCodes.LANG_TH_INDEX);
            case "zh-Hant":
                return applyLanguage(context, LanguageCodes.LANG_ZH_HANT_INDEX);
            case "ja":
                return applyLanguage(context, LanguageCodes.LANG_JA_INDEX);
            case "ko":
                return applyLanguage(context, LanguageCodes.LANG_KO_INDEX);
            case "ar":
                return applyLanguage(context, LanguageCodes.LANG_AR_INDEX);
            case "id":
                return applyLanguage(context, LanguageCodes.LANG_ID_INDEX);
            case "es":
                return applyLanguage(context, LanguageCodes.LANG_ES_INDEX);
            case "pt":
                return applyLanguage(context, LanguageCodes.LANG_PT_INDEX);
            case "vi":
                return applyLanguage(context, LanguageCodes.LANG_VI_INDEX);
            case "tr":
                return applyLanguage(context, LanguageCodes.LANG_TR_INDEX);
            case "ru":
                return applyLanguage(context, LanguageCodes.LANG_RU_INDEX);
            case "it":
                return applyLanguage(context, LanguageCodes.LANG_IT_INDEX);
            case "fr":
                return applyLanguage(context, LanguageCodes.LANG_FR_INDEX);
            case "de":
                return applyLanguage(context, LanguageCodes.LANG_DE_INDEX);
            default:
                return applyLanguage(context, LanguageCodes.LANG_AUTO_INDEX);
        }
    }

    public static Context applyLanguage(Context context, int language) {
        Locale locale = localeForIndex(language);
        // The default locale is process-wide, so getCurrentLanguageTag reflects the choice from
        // here on.
        Locale.setDefault(locale);
        // 非 Application 时同时更新 Application 的配置
        if (!(context instanceof Application)){
            // The index is then saved twice, once through each context.
            updateLocale(context.getApplicationContext(),locale,language);
        }
        // On API 24+ the new configuration lives only in the returned context, so callers must use
        // it rather than the one passed in.
        return updateLocale(context, locale, language);
    }

    private static Context updateLocale(Context context, Locale locale, int language) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // API 24+ builds a new configuration context, while older versions set the locale field
        // directly. Both then push the configuration into the original resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
            context = context.createConfigurationContext(configuration);
        } else {
            configuration.locale = locale;
        }
        resources.updateConfiguration(configuration, displayMetrics);
        SpUtil.setSharedPreferences(LANGUAGE_CONFIG_KEY, language, context);

        return context;
    }

    public static Context applySavedLanguage(Context context) {
        // A missing preference defaults to auto.
        int language = SpUtil.getSharedPreferences(LANGUAGE_CONFIG_KEY, context, LanguageCodes.LANG_AUTO_INDEX);
        return applyLanguage(context, language);
    }

    private static Locale localeForIndex(int language) {
        switch (language) {
            case LanguageCodes.LANG_AUTO_INDEX:
                // Auto reads Resources.getSystem, so it takes the device locale and ignores any
                // locale already applied to the app.
                return getLocaleFromConfig(Resources.getSystem().getConfiguration());
            case LanguageCodes.LANG_EN_INDEX:
                return Locale.US;
            case LanguageCodes.LANG_ZH_HANS_INDEX:
                return Locale.SIMPLIFIED_CHINESE;
            case LanguageCodes.LANG_TH_INDEX:
                return new Locale("th", "TH", "TH");
            case LanguageCodes.LANG_ZH_HANT_INDEX:
                return Locale.TRADITIONAL_CHINESE;
            case LanguageCodes.LANG_JA_INDEX:
                return Locale.JAPAN;
            case LanguageCodes.LANG_KO_INDEX:
                return Locale.KOREA;
            case LanguageCodes.LANG_AR_INDEX:
                return new Locale("ar", "SA");
            case LanguageCodes.LANG_ID_INDEX:
                // Indonesian uses the legacy code "in", which getCurrentLanguageTag turns back
                // into "id".
                return new Locale("in", "ID");
            case LanguageCodes.LANG_ES_INDEX:
                return new Locale("es", "ES");
            case LanguageCodes.LANG_PT_INDEX:
                return new Locale("pt", "PT");
            case LanguageCodes.LANG_VI_INDEX:
                return new Locale("vi", "VN");
            case LanguageCodes.LANG_RU_INDEX:
                return new Locale("ru", "RU");
            case LanguageCodes.LANG_TR_INDEX:
                return new Locale("tr", "TR");
            case LanguageCodes.LANG_DE_INDEX:
                return new Locale("de", "DE");
            case LanguageCodes.LANG_FR_INDEX:
                return new Locale("fr", "FR");
            case LanguageCodes.LANG_IT_INDEX:
                return new Locale("it", "IT");

        }
        // Indexes with no case land here and behave like auto.
        return getLocaleFromConfig(Resources.getSystem().getConfiguration());
    }

    private static Locale getLocaleFromConfig(Configuration configuration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The first entry of the locale list is the primary system locale.
            return configuration.getLocales().get(0);
        } else {
            return configuration.locale;
        }
    }


    /**
     * Reads the process default locale, not the saved index. For example, zh_TW gives "zh-Hant",
     * zh_CN or a bare zh gives "zh-Hans", and Locale.US gives "en". Other languages return only
     * their language code.
     */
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
