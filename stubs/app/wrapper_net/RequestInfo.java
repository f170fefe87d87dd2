// Stand-in for the network wrapper's RequestInfo: timing and connection facts of one request.
package app.wrapper_net;

public class RequestInfo {
    public String remoteIp;
    public Object extraInfo;
    public boolean downloadFile;
    public long appLevelRequestStart;
    public long beforeAllInterceptors;
    public long requestStart;
    public long responseBack;
    public long completeReadResponse;
    public long requestEnd;
    public int recycleCount;
    public int timingMode;
    public long timingDns;
    public long timingConnect;
    public long timingSsl;
    public long timingSend;
    public long timingWaiting;
    public long timingReceive;
    public long timingTotal;
    public boolean isSocketReused;
    public long totalSendBytes;
    public long totalReceivedBytes;
    public String requestLog;
    public Object reqInfo;
}
