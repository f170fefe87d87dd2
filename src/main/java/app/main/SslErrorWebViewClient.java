/*
 * WebView client that reacts to SSL certificate errors by showing a dialog on the WebView's own
 * context.
 */
package app.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.just.agentweb.WebViewClient;

/**
 * 遇到 SSL 证书错误时弹窗通知用户；
 * 证书无效的页面不会加载，两个按钮都取消加载
 */

public class SslErrorWebViewClient extends WebViewClient {

    @Override
    public void onReceivedSslError(WebView webView, final SslErrorHandler sslErrorHandler, SslError error) {
        // Neither button calls proceed, so the page never loads past the error; closing the dialog
        // without pressing a button calls nothing on the handler.
        new   AlertDialog.Builder(webView.getContext())
                .setMessage("notification error ssl cert invalid")
                .setPositiveButton("continue", new    DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The "continue" button also cancels, exactly like the negative button.
                        sslErrorHandler.cancel();
                    }
                })
                .setNegativeButton("cancel", new    DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sslErrorHandler.cancel();
                    }
                })
                .create()
                .show();
    }
}
