// Stand-in for the network wrapper's CdnBandwidthSampler: no samples are taken here, so the bandwidth is unknown (-1).
package app.wrapper_net;

public final class CdnBandwidthSampler {
    private static final CdnBandwidthSampler INSTANCE = new CdnBandwidthSampler();

    public static CdnBandwidthSampler getInstance() {
        return INSTANCE;
    }

    public double getBandwidth() {
        return -1;
    }
}
