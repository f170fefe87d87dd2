package com.bytedance.ttgame.module.netdiagnose.api;

import android.content.Context;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.module.netdiagnose.api.data.DnsAddressResult;
import com.bytedance.ttgame.module.netdiagnose.api.data.DownloadSpeedResultCallback;
import com.bytedance.ttgame.module.netdiagnose.api.data.IpAddressResult;
import com.bytedance.ttgame.module.netdiagnose.api.data.PingIPResult;

/** What the device's network looks like: type, addresses, DNS, ping, download speed, name resolution. */
public interface INetDiagnoseService extends IModuleApi {
    /** 0 none, 1 Wi-Fi, 2 to 5 the mobile generations 2G to 5G, -1 anything else. */
    int getNetworkType(Context context);

    IpAddressResult getIPAddress(Context context);

    String getGatewayAddress(Context context);

    DnsAddressResult getDnsList(Context context);

    /**
     * connectTimes sets how many pings go out. The counts and the loss fraction come back in
     * PingIPResult.
     */
    PingIPResult pingMethod(Context context, String domain, int connectTimes);

    /**
     * Returns no value. The result reaches the callback once, with downloadSuccess false when the
     * file did not come.
     */
    void downloadSpeed(Context context, String fileUrl, DownloadSpeedResultCallback callback);

    /**
     * One host name can resolve to several addresses, so this returns an array.
     */
    String[] resolveHostName(String hostName);
}
