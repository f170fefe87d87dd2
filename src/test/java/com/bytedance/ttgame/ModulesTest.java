/*
 * Tests the CD-key, gift exchange, game info, notice and file upload components that the game gets
 * from GameApp.sdk.getComponent, against the local test server. Before every test the SDK is
 * initialised and a guest is logged in without UI. The guest's open id is kept so it can be
 * matched against the server's requests. Callbacks append to lists, and await() drains the main
 * looper and sleeps until the expected count arrives, so each answer is checked by its position.
 * Some tests log out midway to check what a logged-out user gets.
 */
package com.bytedance.ttgame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bytedance.ttgame.module.cdkey.api.CDKeyInfo;
import com.bytedance.ttgame.module.cdkey.api.CDkeyExchangeResult;
import com.bytedance.ttgame.module.cdkey.api.GMGiftExchangeResult;
import com.bytedance.ttgame.module.cdkey.api.GMUserInfo;
import com.bytedance.ttgame.module.cdkey.api.ICDKeyService;
import com.bytedance.ttgame.module.fileupload.api.IFileUploadService;
import com.bytedance.ttgame.module.gameinfo.api.GameInfoError;
import com.bytedance.ttgame.module.gameinfo.api.IGameInfoService;
import com.bytedance.ttgame.module.gameinfo.api.RoleList;
import com.bytedance.ttgame.module.gameinfo.api.ServerInfo;
import com.bytedance.ttgame.module.gameinfo.api.ServerList;
import com.bytedance.ttgame.module.gameinfo.api.ServerRoleList;
import com.bytedance.ttgame.module.notice.api.INoticeService;
import com.bytedance.ttgame.module.notice.api.NoticeFetchError;
import com.bytedance.ttgame.module.notice.api.ResponseData;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.support.Init;
import com.bytedance.ttgame.support.TestServer;
import com.example.game.GameApp;
import com.example.game.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.GameServer;

/** CD-keys, gift exchange, game info, notices and file upload, reached through Channel.getComponent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApp.class)
public class ModulesTest {
    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    /** The guest's sdk open id, from the login the game makes. */
    private String guest;

    @Before
    public void init() throws InterruptedException {
        Init.await();
        List<UserInfoResult> got = new ArrayList<>();
        // setup() runs the activity lifecycle before loginNoUI uses it. await returns the single
        // answer, whose sdkOpenId is kept for later request checks.
        GameApp.sdk.loginNoUI(Robolectric.buildActivity(MainActivity.class).setup().get(), 0, account(got));
        guest = await(got, 1).get(0).sdkOpenId;
    }

    private static IAccountCallback<UserInfoResult> account(List<UserInfoResult> got) {
        return new IAccountCallback<UserInfoResult>() {
            @Override public void onSuccess(UserInfoResult r) { got.add(r); }
            // Any login or logout failure fails the test at once, with the message from the
            // result.
            @Override public void onFailed(UserInfoResult r) { fail(r.message); }
        };
    }

    private static void logout() throws InterruptedException {
        List<UserInfoResult> got = new ArrayList<>();
        // Logout is given a null activity. It still must answer success once before the test goes
        // on.
        GameApp.sdk.logout(null, account(got));
        await(got, 1);
    }

    /** Runs the main looper until the list holds n answers (callbacks come on worker threads or the main looper). */
    private static <T> List<T> await(List<T> got, int n) throws InterruptedException {
        // At most 500 rounds of 20 ms, about 10 seconds, before the count check fails.
        for (int i = 0; i < 500 && got.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // An exact count also catches an extra callback that has already arrived when the loop
        // stops.
        assertEquals(n, got.size());
        return got;
    }

    /**
     * Success data and GameInfoError go into one list, and each test casts by position to see
     * which outcome came.
     */
    private static <T> IGameInfoService.GetGameInfoCallback<T> into(List<Object> got) {
        return new IGameInfoService.GetGameInfoCallback<T>() {
            @Override public void onSuccess(T data) { got.add(data); }
            @Override public void onFail(GameInfoError error) { got.add(error); }
        };
    }

    @Test
    public void cdkeyRedeemsOnceAndServerErrorsReachOnFail() throws Exception {
        ICDKeyService cdkey = GameApp.sdk.getComponent(ICDKeyService.class);
        List<Object[]> got = Collections.synchronizedList(new ArrayList<>());
        ICDKeyService.CDKeyExchangeCallback cb = new ICDKeyService.CDKeyExchangeCallback() {
            @Override public void onSuccess(CDkeyExchangeResult r) { got.add(new Object[]{true, r}); }
            @Override public void onFail(CDkeyExchangeResult r) { got.add(new Object[]{false, r}); }
        };
        // The same key goes in twice, then an unknown key. Awaiting after each call keeps the
        // answers in call order: the first succeeds with code 0, the repeat fails with 1002 and
        // the unknown key fails with 1001.
        for (String key : new String[]{"WELCOME-2024", "WELCOME-2024", "NO-SUCH-KEY"}) {
            cdkey.cdkeyExchange(new CDKeyInfo(key, "r1", "s1"), cb);
            await(got, got.size() + 1);
        }
        assertEquals(true, got.get(0)[0]);
        assertEquals(0, ((CDkeyExchangeResult) got.get(0)[1]).getCode());
        assertEquals(false, got.get(1)[0]);
        assertEquals(1002, ((CDkeyExchangeResult) got.get(1)[1]).getCode());
        assertEquals(1001, ((CDkeyExchangeResult) got.get(2)[1]).getCode());
    }

    @Test
    public void giftExchangeRunsProcessAndLocalChecksRefuse() throws Exception {
        ICDKeyService cdkey = GameApp.sdk.getComponent(ICDKeyService.class);
        List<Object> got = Collections.synchronizedList(new ArrayList<>());
        ICDKeyService.ExchangeCallback cb = new ICDKeyService.ExchangeCallback() {
            @Override public void onSuccess(GMGiftExchangeResult.Data data) { got.add(data.getProcess()); }
            @Override public void onFailed(int code, String message) { got.add(code); }
        };
        // The first call succeeds, and its process map names the reward. The call with false as
        // first argument is refused with -20004. The call made after logout with null is refused
        // with -20001, and the answers arrive in that order.
        cdkey.gmGiftExchange(new GMUserInfo(true, "spring", "login7", "s1", "r1", "h5"), cb);
        assertEquals("7-day login chest", ((Map<?, ?>) await(got, 1).get(0)).get("reward"));
        cdkey.gmGiftExchange(new GMUserInfo(false, "spring", "login7", "s1", "r1", "h5"), cb);
        logout();
        cdkey.gmGiftExchange(new GMUserInfo(null, "spring", "login7", "s1", "r2", "h5"), cb);
        assertEquals(Arrays.asList(-20004, -20001), await(got, 3).subList(1, 3));
    }

    @Test
    public void gameInfoListsParsedAndTimeoutOrServerErrorFails() throws Exception {
        IGameInfoService info = GameApp.sdk.getComponent(IGameInfoService.class);
        // getComponent must have given the module its context before any call is made.
        assertNotNull(com.bytedance.ttgame.module.gameinfo.Lifecycle.moduleContext);
        List<Object> got = Collections.synchronizedList(new ArrayList<>());
        info.getRoleList(into(got));
        // the server has no roles for a new guest
        assertEquals(Collections.emptyList(), ((RoleList) await(got, 1).get(0)).getRoles());
        // The latest role_list request must carry the logged-in guest's open id.
        assertEquals(guest, TestServer.get().requests().stream().filter(r -> r.path().equals("/gsdk/game/role_list"))
                .reduce((a, b) -> b).get().query().get("sdk_open_id"));
        info.getServerList(null, into(got), 5.0);
        List<ServerInfo> servers = ((ServerList) await(got, 2).get(1)).getServers();
        // The ping addresses come through as the server sent them, and the second joins two hosts
        // with a semicolon.
        assertEquals(Arrays.asList("127.0.0.1", "127.0.0.1;localhost"), Arrays.asList(servers.get(0).getPingAddr(), servers.get(1).getPingAddr()));
        info.getServerAndRoleList(null, into(got));
        Map<String, Object> s1 = ((ServerRoleList) await(got, 3).get(2)).getServers().get(0);
        assertEquals("s1", s1.get("server_id"));
        assertEquals(Collections.emptyList(), s1.get("roles"));
        // data.json delays server_role_list past this 0.2 s timeout
        info.getServerAndRoleList(null, into(got), 0.2);
        // A timeout reaches onFail with code -1. After logout, the role list fails with code 1.
        assertEquals(Integer.valueOf(-1), ((GameInfoError) await(got, 4).get(3)).getCode());
        logout();
        info.getRoleList(into(got));
        assertEquals(Integer.valueOf(1), ((GameInfoError) await(got, 5).get(4)).getCode());
    }

    @Test
    public void pingServerListReportsATimeForEachAndMarksTheLast() throws Exception {
        List<Object[]> got = new ArrayList<>();
        // One address is given without a port and one as host:port. Each result must carry a time
        // between 0 and 1000 with error code 0, and isLast must be set only on the second answer.
        // The list is not synchronized, so this relies on the answers coming one after the other.
        GameApp.sdk.getComponent(IGameInfoService.class).pingServerList(
                Arrays.asList(new ServerInfo("127.0.0.1", 0), new ServerInfo("localhost:18765", 0)),
                (server, error, isLast) -> got.add(new Object[]{server.getTime(), error.getCode(), isLast}));
        await(got, 2);
        for (Object[] r : got) {
            assertTrue((int) r[0] > 0 && (int) r[0] < 1000);
            assertEquals(0, r[1]);
        }
        assertEquals(Arrays.asList(false, true), Arrays.asList(got.get(0)[2], got.get(1)[2]));
    }

    @Test
    public void noticesForSceneAndLanguageOrParamError() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        INoticeService notice = GameApp.sdk.getComponent(INoticeService.class);
        List<Object> got = Collections.synchronizedList(new ArrayList<>());
        INoticeService.FetchNoticesCallback cb = new INoticeService.FetchNoticesCallback() {
            @Override public void onSuccess(ResponseData data) { got.add(data); }
            @Override public void onFail(NoticeFetchError error) { got.add(error); }
        };
        Map<String, String> params = new HashMap<>();
        params.put("scene", "login");
        params.put("game_language", "en");
        notice.fetchNotices(app, params, cb);
        List<Map<String, Object>> notices = ((ResponseData) await(got, 1).get(0)).getNotices();
        assertEquals(1, notices.size());
        assertEquals("Welcome", notices.get(0).get("title"));
        // fetchNotices writes the region it used back into the caller's map, here "SG".
        assertEquals("SG", params.get("game_region"));
        // Without a scene the fetch fails with -80001, and the message is the app's localized
        // param-error string.
        notice.fetchNotices(app, new HashMap<>(Map.of("game_language", "en")), cb);
        NoticeFetchError error = (NoticeFetchError) await(got, 2).get(1);
        assertEquals(-80001, error.getCode());
        assertEquals(app.getString(com.bytedance.ttgame.main.R.string.gsdk_notice_param_error), error.getMessage());
    }

    @Test
    public void uploadReachesServerOrFailsForMissingOrRefusedFile() throws Exception {
        File log = File.createTempFile("game", ".log");
        Files.writeString(log.toPath(), "line 1\n");
        IFileUploadService upload = GameApp.sdk.getComponent(IFileUploadService.class);
        List<Boolean> got = new ArrayList<>();
        // The upload request must carry the file type gameLogFile and the scene in its query, with
        // the file's text as the body.
        upload.uploadFileAtPath(null, "crash", Map.of("level", "3"), log.getPath(), got::add);
        assertEquals(true, await(got, 1).get(0));
        GameServer.Req req = TestServer.get().requests().stream()
                .filter(r -> r.path().equals("/gsdk/file/upload")).findFirst().get();
        assertEquals("gameLogFile", req.query().get("file_type"));
        assertEquals("crash", req.query().get("scene"));
        assertEquals("line 1\n", req.text());
        // A missing file and an empty file both report false. The three results arrive in call
        // order.
        upload.uploadFileAtPath("log", null, Map.of(), log.getPath() + ".missing", got::add);
        upload.uploadFileAtPath("log", null, Map.of(), File.createTempFile("empty", ".log").getPath(), got::add);
        assertEquals(Arrays.asList(true, false, false), await(got, 3));
    }
}
