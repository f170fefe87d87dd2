// Stand-in for the network wrapper's client: sends a Request over HttpURLConnection with RequestContext timeouts.
package app.wrapper_net;

import com.bytedance.retrofit2.client.Client;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.mime.TypedByteArray;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class HttpClientProvider implements Client {
    private static final int DEFAULT_TIMEOUT_MS = 15000;
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "http-call-timeout");
        t.setDaemon(true);
        return t;
    });

    /**
     * Connect and read timeouts come from the request's RequestContext; its callTimeout cuts the whole
     * call. Response header names are given in lower case (as over HTTP/2), whatever the server sent.
     */
    @Override
    public Response execute(Request request) throws IOException {
        RequestContext rc = request.getExtraInfo() instanceof RequestContext ? (RequestContext) request.getExtraInfo() : null;
        HttpURLConnection c = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        c.setConnectTimeout(rc != null && rc.connectTimeout > 0 ? (int) rc.connectTimeout : DEFAULT_TIMEOUT_MS);
        c.setReadTimeout(rc != null && rc.readTimeout > 0 ? (int) rc.readTimeout : DEFAULT_TIMEOUT_MS);
        c.setRequestMethod(request.getMethod());
        for (Header h : request.getHeaders()) c.addRequestProperty(h.getName(), h.getValue());
        ScheduledFuture<?> cut = rc != null && rc.callTimeout > 0
                ? TIMER.schedule(c::disconnect, rc.callTimeout, TimeUnit.MILLISECONDS) : null;
        try {
            TypedByteArray body = request.getBody();
            if (body != null || "POST".equals(request.getMethod())) {
                byte[] bytes = body == null ? new byte[0] : body.getBytes();
                if (body != null && body.mimeType() != null && c.getRequestProperty("Content-Type") == null) {
                    c.setRequestProperty("Content-Type", body.mimeType());
                }
                c.setDoOutput(true);
                c.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(bytes);
                }
            }
            int status = c.getResponseCode();
            InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
            byte[] bytes = new byte[0];
            if (in != null) {
                try (InputStream i = in) {
                    bytes = i.readAllBytes();
                }
            }
            List<Header> headers = new ArrayList<>();
            for (Map.Entry<String, List<String>> e : c.getHeaderFields().entrySet()) {
                if (e.getKey() != null) for (String v : e.getValue()) headers.add(new Header(e.getKey().toLowerCase(Locale.ROOT), v));
            }
            return new Response(status, c.getResponseMessage(), headers, new TypedByteArray(c.getContentType(), bytes));
        } catch (IOException e) {
            if (cut != null && cut.isDone()) throw new SocketTimeoutException("call timeout " + rc.callTimeout + " ms: " + request.getUrl());
            throw e;
        } finally {
            if (cut != null) cut.cancel(false);
            c.disconnect();
        }
    }
}
