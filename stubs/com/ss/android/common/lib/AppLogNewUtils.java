// Stand-in for the maker's AppLog event entry point: hands the event to AppLogClient.
package com.ss.android.common.lib;

import org.json.JSONObject;

import app.wrapper_applog.AppLogClient;

public class AppLogNewUtils {
    public static void onEventV3(String event, JSONObject params) {
        AppLogClient.onEventV3(event, params);
    }
}
