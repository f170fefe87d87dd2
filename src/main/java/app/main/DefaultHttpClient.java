/*
 * Runs HTTP requests on a small background pool with HttpURLConnection and shares cookies with the
 * WebView cookie store. The public execute calls onStart on the caller's thread. It then, on a
 * worker, builds the connection in prepareConnection (headers, cookies, method, body), saves the
 * response cookies, and reads either the body bytes or the error text before calling onComplete.
 * Failures of any kind still end in onComplete, with code and errorCode set to "-1". A
 * ConnectionListener observes each connection and can wrap the success stream; by default it is a
 * shared no-op, and subclasses may override it and createConnection.
 */
package app.main;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DefaultHttpClient implements HttpClient {
    /**
     * Stays null when building the WebView bridge fails; cookie saving is then skipped.
     */
    private WebViewCookieManager cookieManager;
    private ExecutorService executor;
    /**
     * One instance serves every client, since it keeps no state.
     */
    private static final ConnectionListener noOpListener = new NoOpConnectionListener();

    public DefaultHttpClient() {
        // Building the bridge can throw. The failure is swallowed and cookieManager stays null,
        // which execute checks before storing cookies and prepareConnection's catch absorbs when
        // reading them.
        try {
            this.cookieManager = new WebViewCookieManager(null, CookiePolicy.ACCEPT_ALL);
        } catch (Exception e) {

        }
    }

    /**
     * The pool is made lazily on first use and holds at most three requests at once; the method is
     * synchronized, so only one pool is made.
     */
    private synchronized void execute(Runnable runnable) {
        if (this.executor == null) {
            this.executor = Executors.newFixedThreadPool(3);
        }
        this.executor.execute(runnable);
    }

    @Override
    public void execute(final HttpRequest request, final HttpClient.Callback callback) {
        // Runs synchronously on the caller's thread before the work is queued; every later
        // callback runs on a pool thread.
        if (callback != null)
            callback.onStart();
        execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;

                final HttpResponse response = new HttpResponse();
                final ConnectionListener listener = getConnectionListener();
                try {
                    // The body and upload progress are sent inside this call, so onConnected may
                    // see a connection that is already open.
                    connection = prepareConnection(request, callback);
                    listener.onConnected(connection, request.body);

                    // Asking for the headers makes the connection send the request and wait for
                    // the response before the code is read.
                    final Map<String, List<String>> headerFields = connection.getHeaderFields();
                    // Set-Cookie values go to the WebView store, so the next request to that URL
                    // picks them up in prepareConnection.
                    if (cookieManager != null) {
                        cookieManager.put(new URI(request.url), headerFields);
                    }
                    final int code = connection.getResponseCode();
                    if (callback != null) {
                        callback.onHeadersReceived(code, headerFields);
                    }
                    listener.onResponseReceived();

                    response.code = String.valueOf(code);
                    // Only a 2xx response reads the normal stream, through the listener's wrapper.
                    // A 404, for example, leaves bodyBytes null and fills errorBody, which is
                    // itself null when the server sent no error stream.
                    if (code >= 200 && code <= 299) {
                        response.bodyBytes = readBytes(listener.wrapInputStream(connection.getInputStream()), callback);
                    } else {
                        response.errorBody = readString(connection.getErrorStream(), callback);
                    }
                    if (callback != null) {
                        callback.onComplete(response);
                    }
                } catch (final Exception e) {
                    Logger.error(Log.getStackTraceString(e));
                    response.code = "-1";
                    response.errorCode = "-1";
                    response.errorBody = e.getMessage();
                    if (callback != null) {
                        callback.onComplete(response);
                    }
                    if (!(e instanceof IOException)) {
                        return;
                    }
                    try {
                        listener.onError((IOException) e);
                        return;
                    } catch (final Throwable e2) {
                        Logger.error(Log.getStackTraceString(e2));
                        return;
                    }
                } finally {
                    // Runs on success and failure alike, so every connection is released.
                    if (null != connection) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    private HttpURLConnection prepareConnection(HttpRequest request, HttpClient.Callback callback) throws IOException {
        HttpURLConnection conn = createConnection(new URL(request.url));
        // One value covers both connecting and each read; a request left at the default waits up
        // to 3000 ms for each.
        conn.setConnectTimeout(request.timeoutMs);
        conn.setReadTimeout(request.timeoutMs);
        conn.setUseCaches(false);
        conn.setDoInput(true);
        if (request.headers != null) {
            for (String key : request.headers.keySet()) {
                conn.addRequestProperty(key, request.headers.get(key));
            }
        }
        // Cookies come from the WebView store. Any failure here, including a null cookieManager,
        // is ignored and the request goes out without a Cookie header.
        try {
            Map<String, List<String>> cookies = cookieManager.get(new URI(request.url), new HashMap<String, List<String>>());
            StringBuilder sb = new StringBuilder();
            if (cookies != null) {
                List<String> values = cookies.get("Cookie");
                if (values != null) {
                    for (String v : values) {
                        sb.append(v);
                    }
                }
            }
            String cookie = sb.toString();
            if (!cookie.isEmpty()) {
                conn.addRequestProperty("Cookie", cookie);
            }
        } catch (Exception e) {

        }
        // Only these three methods send a body; for any other method the body is ignored. The
        // method is set before getOutputStream, which opens the connection, after which the method
        // and headers can no longer change.
        if ("POST".equals(request.method) || "PUT".equals(request.method) || "PATCH".equals(request.method)) {
            conn.setRequestMethod(request.method);
            if (request.body != null) {
                if (callback != null) {
                    // Progress is reported only as 0 before writing and 100 after, with nothing in
                    // between; getBytes encodes with the platform default charset.
                    callback.onUploadProgress(0);
                }
                conn.setDoOutput(true);
                DataOutputStream os = new DataOutputStream(conn.getOutputStream());
                os.write(request.body.getBytes());
                os.close();
                if (callback != null) {
                    callback.onUploadProgress(100);
                }
            }
        } else if (!TextUtils.isEmpty(request.method)) {
            conn.setRequestMethod(request.method);
        } else {
            conn.setRequestMethod("GET");
        }
        return conn;
    }

    /**
     * onDownloadProgress receives the running byte total, not a percentage: a 5000-byte body
     * reports 2048, 4096, then 5000 if each read fills the buffer. A null stream yields null.
     */
    private byte[] readBytes(InputStream is, HttpClient.Callback callback) throws IOException {
        if (is == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[2048];
        int total = 0;
        int offset = 0;
        while (true) {
            int count = is.read(buffer, offset, buffer.length);
            if (count == -1) {
                break;
            }
            baos.write(buffer, offset, count);
            total = total + count;
            offset = 0;
            if (callback != null) {
                callback.onDownloadProgress(total);
            }
        }
        baos.flush();
        return baos.toByteArray();
    }

    /**
     * Decodes with the platform default charset and reports the running character count after each
     * chunk; a null stream yields null.
     */
    private String readString(InputStream is, HttpClient.Callback callback) throws IOException {
        if (is == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        char[] charBuffer = new char[2048];
        while (true) {
            int read = reader.read(charBuffer);
            if (read != -1) {
                sb.append(charBuffer, 0, read);
                if (callback != null) {
                    callback.onDownloadProgress(sb.length());
                }
            } else {
                reader.close();
                return sb.toString();
            }
        }
    }

    /**
     * Subclasses can override this to supply their own connection for a URL.
     */
    protected HttpURLConnection createConnection(URL url) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }

    @NonNull
    public ConnectionListener getConnectionListener() {
        return noOpListener;
    }

    /**
     * Called on the worker thread: onConnected, then onResponseReceived, then wrapInputStream on a
     * 2xx response. onError can come at any stage, but only for an IOException.
     */
    public interface ConnectionListener {
        void onConnected(HttpURLConnection conn, @Nullable String requestBody);

        void onError(IOException e);

        void onResponseReceived();

        InputStream wrapInputStream(@Nullable InputStream is);
    }

    /**
     * Does nothing and returns the stream unchanged; the private constructor leaves only the
     * shared instance made in the outer class.
     */
    static class NoOpConnectionListener implements ConnectionListener {
        private NoOpConnectionListener() {
        }

        @Override
        public void onConnected(HttpURLConnection conn, @Nullable String requestBody) {
        }

        @Override
        public void onResponseReceived() {
        }

        @Override
        public InputStream wrapInputStream(@Nullable InputStream is) {
            return is;
        }

        @Override
        public void onError(IOException e) {
        }
    }
}
