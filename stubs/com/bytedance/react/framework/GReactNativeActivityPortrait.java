// Stand-in for the page module's GReactNativeActivityPortrait, which the route map names: a plain, empty Activity.
package com.bytedance.react.framework;

public class GReactNativeActivityPortrait extends android.app.Activity {
}
