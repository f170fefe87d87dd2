/*
 * Pairs each supported UI language with an integer index and a language tag string; index 0 means
 * automatic selection and has no tag. The LanguageCode annotation has source retention, so it
 * marks intended values for tooling and leaves nothing at run time.
 */
package app.main;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 国际化语言代码定义
 */
public class LanguageCodes {

    @Retention(RetentionPolicy.SOURCE)
    public @interface LanguageCode{

    }

    public final static int LANG_AUTO_INDEX = 0;
    /**
     * Indices run from 1 to 16 with no gaps, and each index constant is followed by its tag.
     */
    public final static int LANG_EN_INDEX = 1;
    public final static String LANG_EN_TAG = "en";
    public final static int LANG_ZH_HANS_INDEX = 2;
    /**
     * The two Chinese tags use script subtags (Hans, Hant) in BCP 47 form, unlike the plain
     * two-letter tags of the other languages.
     */
    public final static String LANG_ZH_HANS_TAG = "zh-Hans";
    public final static int LANG_TH_INDEX = 3;
    public final static String LANG_TH_TAG = "th";
    public final static int LANG_ZH_HANT_INDEX = 4;
    public final static String LANG_ZH_HANT_TAG = "zh-Hant";
    public final static int LANG_JA_INDEX = 5;
    public final static String LANG_JA_TAG = "ja";
    public final static int LANG_KO_INDEX = 6;
    public final static String LANG_KO_TAG = "ko";
    public final static int LANG_AR_INDEX = 7;
    public final static String LANG_AR_TAG = "ar";
    public final static int LANG_ID_INDEX = 8;
    public final static String LANG_ID_TAG = "id";
    public final static int LANG_ES_INDEX = 9;
    public final static String LANG_ES_TAG = "es";
    public final static int LANG_PT_INDEX = 10;
    public final static String LANG_PT_TAG = "pt";
    public final static int LANG_VI_INDEX = 11;
    public final static String LANG_VI_TAG = "vi";
    public final static int LANG_RU_INDEX = 12;
    public final static String LANG_RU_TAG = "ru";
    public final static int LANG_TR_INDEX = 13;
    public final static String LANG_TR_TAG = "tr";
    public final static int LANG_DE_INDEX = 14;
    public final static String LANG_DE_TAG = "de";
    public final static int LANG_FR_INDEX = 15;
    public final static String LANG_FR_TAG = "fr";
    public final static int LANG_IT_INDEX = 16;
    public final static String LANG_IT_TAG = "it";
}
