/*
 * Defines the string names of JS bridge methods and events as constants, grouped by area in nested
 * interfaces. Values are compared as exact strings, so their case matters. Most method names are
 * lower camel case. The ASR and audio entries in MediaMethods, and the AsrEvents values, begin
 * with capitals. Names with a "view." or "network." prefix form dotted groups beside the plain
 * names.
 */
package app.main;

/**
 * 规范 Bridge 模块方法命名
 */
public interface BridgeConstants {

    String ALL_PARAMS_KEY = "__all_params__";

    interface ReservedConstants {

    }

    interface AppMethods {
        String GET_APP_INFO = "getAppInfo";
        String SEND_LOG_V3 = "sendLogV3";
        String REGISTER_EXPERIMENTS = "registerExperiments";
        String GET_EXPERIMENT_VALUE = "getExperimentValue";
        String TRACK_HEADER = "trackHeader";
        String SHARE = "share";
        String GALLERY = "gallery";  // 相簿
    }

    interface NavigationMethods {
        String OPEN = "open";
        String OPEN_URL_SCHEME = "openUrlScheme";
        String CLOSE = "close";
        String SET_BACK_BUTTON_STYLE = "setBackButtonStyle";
        String SET_STATUS_BAR_STYLE = "setStatusBarStyle";
        String SET_TITLE = "setTitle";
        String SET_SWIPE_ENABLED = "setSwipeEnabled";
        String SET_SWIPE_DISABLED = "setSwipeDisabled";
        String DISABLE_HISTORY = "disableHistory";
        String HIDE_STATUS_BAR = "hideStatusBar";
        String HIDE_NAVIGATION_BAR = "hideNavigationBar";
        String ON_PAGE_VISIBLE = "onPageVisible";
        String ON_PAGE_INVISIBLE = "onPageInvisible";
        String ON_PAGE_STATE_CHANGE = "onPageStateChange";

        String VIEW_ON_NAV_BAR_VISIBLE = "view.onNavBarVisible";
        String VIEW_SET_NAV_BAR_VISIBLE = "view.setNavBarVisible";
        String VIEW_SET_NAV_BAR_INVISIBLE = "view.setNavBarInvisible";
        String VIEW_SHOW_EDITOR = "view.showEditor";

        String VIEW_ENABLE_TITLE_BAR = "view.enableTitleBar";
        String VIEW_ENABLE_NAV_BAR = "view.enableNavBar";
        String VIEW_SET_ORIENTATION = "view.setOrientation";

        String VIEW_OPEN_BY_OUT_BROWSER = "view.openByOutBrowser";

        /**
         * These ASR and audio names share their stems with ASRStart, ASRStop, StartPlayAudio and
         * the related entries in MediaMethods, so renaming one side should be checked against the
         * other.
         */
        String VIEW_ON_ASR_START = "view.onASRStart";
        String VIEW_ON_ASR_STOP = "view.onASRStop";
        String VIEW_ON_ASR_ERROR = "view.onASRError";
        String VIEW_ON_ASR_PARTIAL_RESULT = "view.onASRPartialResult";
        String VIEW_ON_ASR_FINAL_RESULT = "view.onASRFinalResult";

        String VIEW_ON_START_PLAY_AUDIO = "view.onStartPlayAudio";
        String VIEW_ON_COMPLETE_PLAY_AUDIO = "view.onCompletePlayAudio";
        String VIEW_ON_ERROR_PLAY_AUDIO = "view.onErrorPlayAudio";
    }


    interface DeviceMethods {
        String SET_CLIPBOARD_DATA = "setClipboardData";
        String GET_STATUS_BAR_INFO = "getStatusBarInfo";
        String GET_GPU_INFO = "getGpuInfo";
    }

    // define js bridge media methods
    interface MediaMethods {
        String PLAY_VIDEO = "playVideo";
        String PLAY_NATIVE_VIDEO = "playNativeVideo";
        String TAKE_PHOTO = "takePhoto";
        String CONFIRM_UPLOAD_PHOTO = "confirmUploadPhoto";
        String SAVE_IMAGE = "saveImage";

        /**
         * Unlike the other names in this interface, the ASR and audio names start with a capital
         * letter and must be kept exactly as written.
         */
        String ASR_INIT = "ASRInit";
        String ASR_START = "ASRStart";
        String ASR_STOP = "ASRStop";
        String ASR_UN_INIT = "ASRUnInit";

        String START_PLAY_AUDIO = "StartPlayAudio";
        String STOP_PLAY_AUDIO = "StopPlayAudio";

        String CUTSAME = "cutsame";
    }

    interface AsrEvents {
        /**
         * Values mix snake case and Pascal case and are kept in the exact case shown.
         */
        String ASR_STATUS = "ASR_status";
        String ENGINE_START = "Engine_Start";
        String ENGINE_STOP = "Engine_Stop";
        String ENGINE_ERROR = "Engine_Error";
        String ERROR = "Error";
        String PARTIAL_RESULT = "PartialResult";
        String ASR_RESULT = "ASR_Result";
        String FINAL_RESULT_SUCCESS = "FinalResultSuccess";
        String FINAL_RESULT_FAILED = "FinalResultFailed";
        String VOICE_ID = "Voice_Id";
    }

    interface NetworkMethods {
        String GET_INFO = "getInfo";
        String RESOLVE_HOST_NAME = "resolveHostName";
        String PING_METHOD = "pingMethod";
        String DOWNLOAD_SPEED = "downloadSpeed";

        /**
         * These dotted names end in Result and share their stems with pingMethod, downloadSpeed
         * and resolveHostName above.
         */
        String NETWORK_ON_PING_RESULT = "network.onPingResult";
        String NETWORK_ON_DOWNLOAD_SPEED_RESULT = "network.onDownloadSpeedResult";
        String NETWORK_ON_RESOLVE_HOST_NAME_RESULT = "network.onResolveHostNameResult";
    }
}
