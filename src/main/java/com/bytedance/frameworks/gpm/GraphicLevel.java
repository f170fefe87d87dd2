/*
 * Fetches a graphic level for the device from a regional HTTPS endpoint and records it as native
 * global info. request queues a task on the config's worker. The task builds the URL from the
 * params map, issues a GET with 20-second connect and read timeouts, and on status 200 passes the
 * first line of the body to handleResponse. handleResponse reads level from the JSON when code is
 * 0 and writes it under game_scene, writing 0 when the level could not be read. A non-200 status
 * or a connection failure only logs and writes nothing.
 */
package com.bytedance.frameworks.gpm;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

class GraphicLevel {
  private static final String AMERICAN_URL_HOST = "graphics-us.example";
  private static final String SINGAPORE_URL_HOST = "graphics-sg.example";
  private static final String CHINA_URL_HOST = "graphics-cn.example";
  private static final String PATH = "/monitor/appmonitor/v3/graph-level";

  // 获取urlString
  private static String getURL(Map<String, Object> params) {
    Uri.Builder urlBuilder = new Uri.Builder();
    try {
      String host = "";
      // The region enum chooses the host; a null region leaves the host unset.
      GPMConfig.REGION region = (GPMConfig.REGION)params.get("region");
      if (region == GPMConfig.REGION.CHINA) {
        host = CHINA_URL_HOST;
      } else if (region == GPMConfig.REGION.SINGAPORE) {
        host = SINGAPORE_URL_HOST;
      } else if (region == GPMConfig.REGION.AMERICAN) {
        host = AMERICAN_URL_HOST;
      }

      // Each cast matches the type that GPMMonitor.requestGraphicLevel stored. A missing key or a
      // wrong type throws midway and is logged, and the partly built URL is still returned below.
      urlBuilder.scheme("https")
        .authority(host)
        .path(PATH)
        .appendQueryParameter("aid", String.valueOf((int)params.get("aid")))
        .appendQueryParameter("device_model", (String)params.get("device_model"))
        .appendQueryParameter("gpu_model", (String)params.get("gpu_model"))
        .appendQueryParameter("open_gl_version", (String)params.get("open_gl_version"))
        .appendQueryParameter("memory", String.valueOf((int)params.get("memory")))
        .appendQueryParameter("cpu_model", (String)params.get("cpu_model"))
        .appendQueryParameter("cpu_core", String.valueOf((int)params.get("cpu_core")))
        .appendQueryParameter("cpu_frequency", String.valueOf((int)params.get("cpu_frequency")));
    } catch (Throwable t) {
      GPMMonitor.loge("graphic get url:" + t.toString());
    }

    return urlBuilder.build().toString();
  }

  private static void handleResponse(String result) {
    // Stays 0 unless a code-0 response carrying data.level is parsed, so every failure in this
    // method is recorded as level 0.
    int graphicLevel = 0;
    try {
      JSONObject response = new JSONObject(result);
      int code = response.getInt("code");
      if (code == 0) {
        JSONObject data = response.getJSONObject("data");
        graphicLevel = data.getInt("level");
      } else {
        String msg = response.getString("msg");
        GPMMonitor.loge("graphic level:" + msg);
      }
    } catch (Throwable t) {
      GPMMonitor.loge("graphic response:" + t.toString());
    }
    // Written under game_scene rather than under the SDK scene names that GPMMonitor uses.
    GPMMonitor.cxxLogGlobalInfoInt("game_scene", "gpm_graphic_level", graphicLevel);
  }

  static void request(final Map<String, Object> params) {
    GPMConfig config = GPMMonitor.getConfig();
    // Assumes init has run; GPMMonitor.requestGraphicLevel checks the config and the worker before
    // calling this.
    ExecutorService worker = config.getWorker();
    worker.execute(new Runnable() {
      @Override
      public void run() {
        try {
          // 获取URL
          String url = getURL(params);
          // 发送HTTP请求
          URL requestUrl = new URL(url);
          HttpURLConnection httpConnection = (HttpURLConnection) requestUrl.openConnection();
          httpConnection.setRequestMethod("GET");
          // Timeouts are in milliseconds: 20 * 1000 gives 20 seconds each for connecting and for
          // reading.
          httpConnection.setConnectTimeout(20 * 1000);
          httpConnection.setReadTimeout(20 * 1000);
          httpConnection.connect();
          // 获取请求结果
          int responseCode = httpConnection.getResponseCode();
          if (responseCode == 200) {
            BufferedReader reader =
              new BufferedReader(new InputStreamReader(httpConnection.getInputStream()));
            // Only the first line is read, so the body is expected as single-line JSON; a null
            // line from an empty body fails inside handleResponse and is recorded as level 0.
            handleResponse(reader.readLine());
            reader.close();
          } else {
            GPMMonitor.loge("graphic response:" + responseCode);
          }
        } catch (Throwable t) {
          GPMMonitor.loge("graphic response:" + t.toString());
        }
      }
    });
  }
}
