// Stand-in for the page module's GReactNativeActivityUn, which the route map names: a plain, empty Activity.
package com.bytedance.react.framework;

public class GReactNativeActivityUn extends android.app.Activity {
}
