package com.bytedance.ttgame.module.webview.base

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.main.ActivityStack
import app.main.ByteWebFragment
import com.bytedance.ttgame.module.webview.WebViewExitObserver

/**
 * Hosts ByteWebFragment with the intent's extras as its arguments. Each screen is kept in
 * ActivityStack while open, and its WebViewExitObserver tells the game's exit callback once the
 * last one is gone.
 */
open class BaseByteWebActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityStack.instance.pushActivity(this)
        // Each screen gets its own observer, all sharing one exit callback.
        lifecycle.addObserver(WebViewExitObserver(ActivityStack.exitCallback))
        // On recreation the fragment manager restores ByteWebFragment, and replacing it again
        // would reload the page.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, ByteWebFragment.newInstance(intent.extras))
                .commit()
        }
    }

    // ON_DESTROY reaches the observer before onDestroy runs, so a finishing screen leaves the stack here.
    override fun onStop() {
        super.onStop()
        ActivityStack.instance.removeActivity(this)
    }

    // The file chooser is started from the activity, so its result is handed on to the fragment.
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.fragments.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }
}
