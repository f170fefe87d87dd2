package app.main;

public final class BuildConfig {
    public static final boolean IS_DEBUG = false;
    public static final String PACKAGE_NAME = "com.bytedance.ttgame.main";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "i18n";
    public static final int VERSION_CODE = -1;
    public static final String EMPTY_STRING = "";
    public static final String PLACEHOLDER = "XXXX";

    public static final String MODULES_ENABLED = "adjust,voice,share,push,debug_sdk,screenrecord,translate,rating,download,upgrade,im,rn,gpm_monitor,ad,mediaupload,udp,location,emoticon,agreement,boost,rtc,qrcode";

    public static final String VERSION_NAME = "p/lq/release_3.2.0.0";

    public static final String COMMIT_HASH = "974dc7d";

    public static final String MODULE_LIST = "adjust,voice,share,push,debug_sdk,screenrecord,translate,rating,download,upgrade,im,rn,gpm_monitor,ad,mediaupload,udp,location,emoticon,agreement,boost,rtc,qrcode";
}
