// Stand-in for the page module's GReactNativeActivity, which the route map names: a plain, empty Activity.
package com.bytedance.react.framework;

public class GReactNativeActivity extends android.app.Activity {
}
