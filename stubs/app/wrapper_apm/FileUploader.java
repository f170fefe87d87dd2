// Stand-in for the maker's APM file uploader: POSTs each file to the SDK's configured server (GSDK_SERVER_URL + /gsdk/file/upload) and tells the listener.
package app.wrapper_apm;

import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;

public class FileUploader {
    private boolean i18n;

    public void setI18n(boolean i18n) {
        this.i18n = i18n;
        Recorder.add(FileUploader.class, "setI18n", i18n);
    }

    /** Runs on its own thread; the listener hears once: success when every file was accepted, else the first failure. */
    public void upload(String appId, String did, String fileType, List<String> paths, String scene,
                       JSONObject params, UploadListener listener) {
        Recorder.add(FileUploader.class, "upload", appId, did, fileType, paths, scene, params, i18n);
        new Thread(() -> {
            String error = null;
            try {
                for (String path : paths) {
                    error = post(appId, did, fileType, new File(path), scene, params);
                    if (error != null) break;
                }
            } catch (Exception e) {
                error = e.toString();
            }
            Recorder.add(FileUploader.class, "result", error == null ? "success" : error);
            if (error == null) {
                listener.onSuccess();
            } else {
                listener.onFailure(error);
            }
        }, "FileUploader").start();
    }

    private String post(String appId, String did, String fileType, File file, String scene, JSONObject params)
            throws Exception {
        String base = ChannelConstants.GSDK_SERVER_URL;
        if (base == null || base.isEmpty()) return "no server configured";
        if (!file.isFile()) return "no such file: " + file;
        String query = "aid=" + enc(appId) + "&device_id=" + enc(did) + "&file_type=" + enc(fileType)
                + "&scene=" + enc(scene) + "&file_name=" + enc(file.getName())
                + "&params=" + enc(params == null ? "{}" : params.toString());
        HttpURLConnection c = (HttpURLConnection) new URL(base.replaceAll("/+$", "") + "/gsdk/file/upload?" + query)
                .openConnection();
        try {
            c.setConnectTimeout(10000);
            c.setReadTimeout(30000);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/octet-stream");
            byte[] body = Files.readAllBytes(file.toPath());
            c.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
            int code = c.getResponseCode();
            if (code / 100 != 2) return "HTTP " + code;
            JSONObject answer = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
            return answer.optInt("code", -1) == 0 ? null : answer.optString("message", "refused");
        } finally {
            c.disconnect();
        }
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8.name());
    }
}
