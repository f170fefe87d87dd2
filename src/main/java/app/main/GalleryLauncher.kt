/*
 * Starts the gallery pager screen with a list of image URIs and the index to show first.
 */
package app.main

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.bytedance.ttgame.module.gallery.widget.GalleryViewPagerActivity

class GalleryLauncher {
    // 相册调用
    fun openGallery(context: Context, list: List<Uri?>, currentPosition: Int) {
        val intent = Intent(context, GalleryViewPagerActivity::class.java)
        // Copied into an ArrayList because this extra requires that type.
        intent.putParcelableArrayListExtra("data", ArrayList(list))
        intent.putExtra("index", currentPosition)
        context.startActivity(intent)
    }
}
