/*
 * Exercises IP location, network diagnosis and the notice region the way a game reaches them,
 * through ModuleManager, against the local test server. Answers arrive on worker threads or on the
 * paused main looper. So each helper stores the answer in an AtomicReference and polls with
 * until(), which both drains the looper and sleeps to give the workers time. requests() and
 * count() read the server's request log, proving what was or was not sent. The location test stops
 * the server midway and restarts it in a finally block so the later tests still find it up.
 */
package com.bytedance.ttgame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkProperties;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.loccom.api.ILocationCommonService;
import com.bytedance.ttgame.module.loccom.api.callback.LocationCallback;
import com.bytedance.ttgame.module.loccom.api.model.ResponseCode;
import com.bytedance.ttgame.module.netdiagnose.api.INetDiagnoseService;
import com.bytedance.ttgame.module.netdiagnose.api.data.DownloadSpeedResult;
import com.bytedance.ttgame.module.netdiagnose.api.data.PingIPResult;
import com.bytedance.ttgame.module.notice.api.INoticeService;
import com.bytedance.ttgame.module.notice.api.NoticeFetchError;
import com.bytedance.ttgame.module.notice.api.ResponseData;
import com.bytedance.ttgame.sdk.module.location.model.Location;
import com.bytedance.ttgame.support.Init;
import com.bytedance.ttgame.support.TestServer;
import com.example.game.MainActivity;
import com.example.game.GameApp;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import server.GameServer;

/** IP location, network diagnosis and the notice region, reached through ModuleManager as a game does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApp.class)
public class LocationTest {
    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    /** Runs the main looper, with real waits for the workers, until the condition holds. */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds of 50 ms, about 15 seconds, run before the final assertion fails the
        // test.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static Stream<GameServer.Req> requests(String path) {
        // Trailing slashes are stripped, so "/gsdk/location/ip/" and "/gsdk/location/ip" count as
        // the same path.
        return TestServer.get().requests().stream().filter(r -> r.path().replaceAll("/+$", "").equals(path));
    }

    private static long count(String path) {
        return requests(path).count();
    }

    /** The location, or the failure code, that getLocationByIp answers. */
    private static Object lookup(Application app) throws InterruptedException {
        AtomicReference<Object> out = new AtomicReference<>();
        // The callback stores either the Location or the Integer code, so a caller tells success
        // from failure by the type of the result.
        ModuleManager.INSTANCE.getService(ILocationCommonService.class).getLocationByIp(app, new LocationCallback<Location>() {
            @Override public void onSuccess(Location l) { out.set(l); }
            @Override public void onFailed(int code, String message) { out.set(code); }
        });
        until(() -> out.get() != null);
        return out.get();
    }

    /** The game's home activity joins the SDK, which looks the location up and keeps it. */
    private static Location home(Application app) throws InterruptedException {
        ILocationCommonService loc = ModuleManager.INSTANCE.getService(ILocationCommonService.class);
        // get() hands over the activity without running its lifecycle, which is enough for
        // initOnHomeActivity to start the lookup.
        GameApp.sdk.initOnHomeActivity(Robolectric.buildActivity(MainActivity.class).get());
        // the fields are written one by one: wait for the sixth (the ASCII city name)
        until(() -> loc.getLocationInfo(app) != null && loc.getLocationInfo(app).getCityAsci() != null);
        return loc.getLocationInfo(app);
    }

    @Test
    public void locationByIpIsKeptAndReachesAppLogHeadersOrFailsWithServerDown() throws Exception {
        Init.await();
        Application app = RuntimeEnvironment.getApplication();
        List<String> sg = List.of("Singapore", "SG", "Central", "Singapore");
        Location l = (Location) lookup(app);
        assertEquals(sg, List.of(l.getCountry(), l.getCountryCode(), l.getProvince(), l.getCity()));
        Location kept = home(app);
        assertEquals(sg, List.of(kept.getCountry(), kept.getCountryCode(), kept.getProvince(), kept.getCity()));
        // The probe event name lets the matching app_log request be picked out from the others.
        // Its header must carry the kept location, with the country given as the lower-case code
        // "sg" rather than the name.
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("location_probe", null);
        until(() -> requests("/service/2/app_log").anyMatch(r -> r.text().contains("location_probe")));
        JsonObject header = JsonParser.parseString(requests("/service/2/app_log").filter(r -> r.text().contains("location_probe"))
                .findFirst().get().text()).getAsJsonObject().getAsJsonObject("header");
        assertEquals(List.of("sg", "Central", "Singapore"), Stream.of("country", "province", "city").map(k -> header.get(k).getAsString()).toList());

        // With the server stopped, the lookup must reach onFailed with ResponseCode.ERROR. The
        // finally block restarts the server even if that assertion fails.
        TestServer.stop();
        try {
            assertEquals(ResponseCode.ERROR, lookup(app));
        } finally {
            TestServer.get();
        }
    }

    @Test
    public void netDiagnoseAnswersFromTheDeviceResolvesAndPings() throws Exception {
        Init.await();
        Application app = RuntimeEnvironment.getApplication();
        INetDiagnoseService net = ModuleManager.INSTANCE.getService(INetDiagnoseService.class);
        // resolveHostName answers an array, which is wrapped in a list only to use contains.
        assertTrue(List.of(net.resolveHostName("localhost")).contains("127.0.0.1"));
        // Two pings to loopback must both answer, which gives zero loss and min ≤ avg ≤ max.
        PingIPResult ping = net.pingMethod(app, "127.0.0.1", 2);
        assertEquals(2, ping.getReceivedPacket());
        assertEquals(0f, ping.getPacketLoss(), 0f);
        assertTrue(ping.getMinDelay() <= ping.getAvgDelay() && ping.getAvgDelay() <= ping.getMaxDelay());

        // Robolectric's device: a connected mobile network of subtype 2 (EDGE); its addresses are the machine's
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        assertEquals(2, net.getNetworkType(app));
        String ip = net.getIPAddress(app).getIpv4Address();
        List<String> v4 = NetworkInterface.networkInterfaces().flatMap(NetworkInterface::inetAddresses)
                .filter(a -> a instanceof Inet4Address && !a.isLoopbackAddress()).map(InetAddress::getHostAddress).toList();
        // The reported address is null exactly when the machine has no non-loopback IPv4 address;
        // otherwise it must be one of them.
        assertTrue(ip == null ? v4.isEmpty() : v4.contains(ip));
        LinkProperties link = new LinkProperties();
        link.addDnsServer(InetAddress.getByName("10.0.0.53"));
        link.addDnsServer(InetAddress.getByName("fd00::53"));
        // DNS servers come from the active network's LinkProperties and are split by address
        // family. The IPv6 entry is compared through getHostAddress, so the test does not depend
        // on how the address text is written.
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), link);
        assertEquals(List.of("10.0.0.53"), net.getDnsList(app).getIpv4Dns());
        assertEquals(List.of(InetAddress.getByName("fd00::53").getHostAddress()), net.getDnsList(app).getIpv6Dns());

        // Wi-Fi: gateway and DNS come from DHCP
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = dhcp.dns1 = 0x0101A8C0;
        dhcp.dns2 = 0x08080808;
        shadowOf(app.getSystemService(WifiManager.class)).setDhcpInfo(dhcp);
        // Per these assertions the network type is 1 for Wi-Fi, 2 for mobile and 0 for no network.
        assertEquals(1, net.getNetworkType(app));
        assertEquals("192.168.1.1", net.getGatewayAddress(app));
        // On Wi-Fi the DNS list comes from DHCP, dns1 then dns2, instead of the LinkProperties set
        // above.
        assertEquals(List.of("192.168.1.1", "8.8.8.8"), net.getDnsList(app).getIpv4Dns());

        // With no active network, every getter falls back: type 0, a null IPv4 address, an empty
        // gateway string and an empty DNS list.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, net.getNetworkType(app));
        assertNull(net.getIPAddress(app).getIpv4Address());
        assertEquals("", net.getGatewayAddress(app));
        assertTrue(net.getDnsList(app).getIpv4Dns().isEmpty());
    }

    private static DownloadSpeedResult download(INetDiagnoseService net, Application app, String url) throws InterruptedException {
        AtomicReference<DownloadSpeedResult> out = new AtomicReference<>();
        // out::set serves as the result callback, so whichever thread answers just fills the
        // reference.
        net.downloadSpeed(app, url, out::set);
        until(() -> out.get() != null);
        return out.get();
    }

    @Test
    public void downloadSpeedMeasuresTheServerFileAndFailsOnMissingPath() throws Exception {
        Init.await();
        Application app = RuntimeEnvironment.getApplication();
        INetDiagnoseService net = ModuleManager.INSTANCE.getService(INetDiagnoseService.class);
        File file = new File(app.getCacheDir(), "download_speed_test_file");
        // The server's file is 256 KiB. Both the reported size and the file left in the cache
        // directory must match it.
        DownloadSpeedResult ok = download(net, app, TestServer.URL + "/gsdk/netdiagnose/download");
        assertTrue(ok.getDownloadSuccess());
        assertEquals(256 * 1024, ok.getFileSize());
        assertEquals(256 * 1024, file.length());
        // A positive time and a positive size-over-time ratio show the download was actually
        // timed.
        assertTrue(ok.getDownloadTime() > 0 && ok.getFileSize() / ok.getDownloadTime() > 0);

        // A missing path must fail with size 0 and leave no partial file behind. An empty URL must
        // fail as well.
        DownloadSpeedResult missing = download(net, app, TestServer.URL + "/gsdk/netdiagnose/none");
        assertFalse(missing.getDownloadSuccess());
        assertEquals(0, missing.getFileSize());
        assertFalse(file.exists());
        assertFalse(download(net, app, "").getDownloadSuccess());
    }

    private static void notice(Application app) throws InterruptedException {
        Map<String, String> params = new HashMap<>();
        params.put("scene", "login");
        params.put("game_language", "en");
        AtomicReference<Object> out = new AtomicReference<>();
        ModuleManager.INSTANCE.getService(INoticeService.class).fetchNotices(app, params, new INoticeService.FetchNoticesCallback() {
            @Override public void onSuccess(ResponseData data) { out.set(data); }
            @Override public void onFail(NoticeFetchError error) { out.set(error); }
        });
        until(() -> out.get() != null);
        assertTrue(out.get() instanceof ResponseData);
        // reduce((a, b) -> b) takes the latest notice request. Its game_region must be "SG", the
        // country code found by the location lookup.
        assertEquals("SG", requests("/gsdk/notice/list").reduce((a, b) -> b).get().query().get("game_region"));
    }

    @Test
    public void noticeOnI18nTakesRegionFromLocationLookupThenFromKeptLocation() throws Exception {
        Init.await();
        Application app = RuntimeEnvironment.getApplication();
        // No location is kept yet, so one notice fetch must cause exactly one IP lookup.
        long lookups = count("/gsdk/location/ip");
        notice(app);
        assertEquals(lookups + 1, count("/gsdk/location/ip"));

        // Once home() has kept a location, the next fetch reuses it and sends no new lookup.
        home(app);
        lookups = count("/gsdk/location/ip");
        notice(app);
        assertEquals(lookups, count("/gsdk/location/ip"));
    }
}
