// Stand-in for the network wrapper's BandwidthSampler: no samples are taken here, so the bandwidth is unknown (-1).
package app.wrapper_net;

public final class BandwidthSampler {
    private static final BandwidthSampler INSTANCE = new BandwidthSampler();

    public static BandwidthSampler getInstance() {
        return INSTANCE;
    }

    public double getBandwidth() {
        return -1;
    }
}
