/*
 * Drives the network layer against the local TestServer, which records every request it receives.
 * GiftApi is an annotated service interface built by IRetrofitService; the tests also cover
 * TTHttpApi get and post, the log network client with the client UUID, and the x-tt-env header,
 * which TTRetrofitFactory.init turns on or off through its boe flag. last finds the newest
 * recorded request for a path. The tests that change the factory settings put them back to "prod"
 * with boe off, so later tests send no env header.
 */
package com.bytedance.ttgame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Headers;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Path;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.INetService;
import com.bytedance.ttgame.main.internal.net.INetworkClient;
import com.bytedance.ttgame.main.internal.net.ApiResponse;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.main.internal.net.TTHttpApi;
import com.bytedance.ttgame.main.internal.net.retrofit.TTRetrofitFactory;
import com.bytedance.ttgame.support.TestServer;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.GameServer;

/** The network layer against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetTest {
    /**
     * {appid} in the path is filled from appId, lang becomes a query parameter and the map is sent
     * as the JSON body; both missing methods hit a path the server does not serve, once as a Call
     * and once as LiveData of ApiResponse.
     */
    interface GiftApi {
        @POST("/act/{appid}/process/exec")
        @Headers("Content-Type: application/json")
        Call<JsonObject> exchange(@AddCommonParam boolean common, @Path("appid") String appId, @Query("lang") String lang, @Body Map<String, String> body);

        @GET("/gsdk/no_such_path")
        Call<JsonObject> missing();

        @GET("/gsdk/no_such_path")
        LiveData<ApiResponse<JsonObject>> missingAsLiveData();
    }

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    /**
     * Scans from the end, so it returns the newest request whose path matches exactly, or null
     * when there is none.
     */
    private static GameServer.Req last(String path) {
        List<GameServer.Req> all = TestServer.get().requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).path().equals(path)) return all.get(i);
        }
        return null;
    }

    @Test
    public void serviceInterfaceSendsRequestAndGetsParsedAnswerOrFailure() throws Exception {
        // The factory is initialised before the Retrofit instance is built.
        TTRetrofitFactory.init("com.example.game", "7", false, "prod");
        GiftApi api = ModuleManager.INSTANCE.getService(IRetrofitService.class).createNewRetrofit(TestServer.URL).create(GiftApi.class);
        Map<String, String> body = new HashMap<>();
        body.put("activity_id", "spring");
        body.put("process_id", "login7");
        body.put("did", "d-net");
        body.put("role_id", "r1");
        // One-element arrays let the anonymous callbacks store results from another thread, since
        // locals captured by inner classes must be effectively final.
        JsonObject[] answer = new JsonObject[1];
        CountDownLatch done = new CountDownLatch(1);
        // false means the common parameters are not added to this request.
        api.exchange(false, "1807", "en", body).enqueue(new Callback<JsonObject>() {
            @Override public void onResponse(Call<JsonObject> call, SsResponse<JsonObject> response) { answer[0] = response.body(); done.countDown(); }
            @Override public void onFailure(Call<JsonObject> call, Throwable t) { done.countDown(); }
        });
        // onFailure also counts down, so a timeout means neither callback ran; a failure leaves
        // answer[0] null, and the next line then fails.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(0, answer[0].get("code").getAsInt());
        GameServer.Req req = last("/act/1807/process/exec");
        assertEquals("en", req.query().get("lang"));
        assertTrue(req.text().contains("\"activity_id\":\"spring\""));
        // The server stores header names in lower case, each with a list of values.
        assertEquals("application/json", req.headers().get("content-type").get(0));

        Throwable[] failure = new Throwable[1];
        CountDownLatch failed = new CountDownLatch(1);
        // An error status may arrive through onResponse rather than onFailure, so both paths set
        // failure.
        api.missing().enqueue(new Callback<JsonObject>() {
            @Override public void onResponse(Call<JsonObject> call, SsResponse<JsonObject> response) {
                if (!response.isSuccessful()) failure[0] = new Exception("HTTP " + response.code());
                failed.countDown();
            }
            @Override public void onFailure(Call<JsonObject> call, Throwable t) { failure[0] = t; failed.countDown(); }
        });
        assertTrue(failed.await(10, TimeUnit.SECONDS));
        assertNotNull(failure[0]);

        List<ApiResponse<JsonObject>> live = new ArrayList<>();
        // Each emitted response is added to the list; the loop below drains the main looper for up
        // to about 10 s, because LiveData delivers on the main thread.
        api.missingAsLiveData().observeForever(live::add);
        for (int i = 0; i < 200 && live.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The error is seen as code 404 with a message containing "not found".
        assertEquals(404, live.get(0).code);
        assertTrue(live.get(0).errorMessage, live.get(0).errorMessage.contains("not found"));
    }

    @Test
    public void ttHttpApiGetAndPostReturnServerText() throws Exception {
        TTHttpApi http = ModuleManager.INSTANCE.getService(TTHttpApi.class);
        IRetrofitService retrofit = ModuleManager.INSTANCE.getService(IRetrofitService.class);
        // get takes the path with null extras and returns the response body as text.
        String list = http.get(retrofit.createNewRetrofit(TestServer.URL), false, "/gsdk/web/whitelist", null, null, null);
        assertTrue(list.contains("white_list"));
        // doPost sends raw bytes with the given content type; the server's answer contains
        // "success".
        String posted = http.doPost(retrofit.createNewRetrofit(TestServer.URL), "/service/2/app_log/", null,
                new TTHttpApi.TTHttpBody("application/json", "{\"event\":[{\"event\":\"net_test\"}]}".getBytes()));
        assertTrue(posted.contains("success"));
    }

    @Test
    public void logClientPostsBytesAndClientUuidIsKept() throws Exception {
        INetService net = ModuleManager.INSTANCE.getService(INetService.class);
        INetworkClient client = net.newTTLogNetworkClient(RuntimeEnvironment.getApplication());
        // The log client posts bytes to a full URL and returns the body; the server then parses
        // the event out of it.
        String answer = client.post(TestServer.URL + "/service/2/app_log/", "{\"event\":[{\"event\":\"log_client\"}]}".getBytes(), new HashMap<>());
        assertTrue(answer.contains("success"));
        assertTrue(TestServer.get().events().stream().anyMatch(e -> "log_client".equals(e.get("event").getAsString())));
        // After a new UUID is set, it stays the same across reads and addCommonParams adds it as
        // client_uuid.
        net.setClientUUID(net.createNewUUID());
        String uuid = net.getClientUUID();
        assertNotNull(uuid);
        assertEquals(uuid, net.getClientUUID());
        assertTrue(net.addCommonParams(TestServer.URL + "/x", true, null).contains("client_uuid=" + uuid));
    }

    @Test
    public void boeHeaderOnlyWhenBoeIsOn() throws Exception {
        TTHttpApi http = ModuleManager.INSTANCE.getService(TTHttpApi.class);
        IRetrofitService retrofit = ModuleManager.INSTANCE.getService(IRetrofitService.class);
        // With boe off, the env name is ignored and no x-tt-env header is sent.
        TTRetrofitFactory.init("com.example.game", "7", false, "boe_test");
        http.get(retrofit.createNewRetrofit(TestServer.URL), false, "/gsdk/web/whitelist", null, null, null);
        assertNull(last("/gsdk/web/whitelist").headers().get("x-tt-env"));
        // With boe on, the header carries the env name.
        TTRetrofitFactory.init("com.example.game", "7", true, "boe_test");
        http.get(retrofit.createNewRetrofit(TestServer.URL), false, "/gsdk/web/whitelist", null, null, null);
        assertEquals("boe_test", last("/gsdk/web/whitelist").headers().get("x-tt-env").get(0));
        // Puts the factory back to prod with boe off, so tests that run later send no env header.
        TTRetrofitFactory.init("com.example.game", "7", false, "prod");
    }
}
