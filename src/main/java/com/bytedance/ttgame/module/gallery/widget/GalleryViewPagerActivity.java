package com.bytedance.ttgame.module.gallery.widget;

import android.app.Activity;

/**
 * Screen of the gallery module, which this build does not include; GalleryLauncher names it with
 * the extras "data" (the images) and "index" (the one shown first).
 */
public class GalleryViewPagerActivity extends Activity {
}
