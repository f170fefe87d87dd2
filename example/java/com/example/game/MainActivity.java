package com.example.game;

import android.app.Activity;
import android.content.Intent;

/** The example game's main Activity: it hands deep links and permission answers to the SDK. */
public class MainActivity extends Activity {
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // GameApp.sdk is set in GameApp.onCreate before any Activity exists.
        GameApp.sdk.onNewIntent(this, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The super call is skipped, and every permission answer goes to the SDK whatever its
        // request code.
        GameApp.sdk.dispatchPermissionResult(this, requestCode, permissions, grantResults);
    }
}
