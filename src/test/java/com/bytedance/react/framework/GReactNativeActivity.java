package com.bytedance.react.framework;

/** The optional page module's Activity that Channel's route map names, present here so a route can open it. */
public class GReactNativeActivity extends android.app.Activity {
}
