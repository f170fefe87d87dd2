// Stand-in for the maker's crash upload: each report is kept in memory with the reporter's params and tags and printed as one line.
package g.wrapper_apm;

import app.wrapper_apm.Recorder;

import org.json.JSONObject;

public final class UploadManager {
    private static final UploadManager INSTANCE = new UploadManager();

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    public void upload(JSONObject report) {
        Recorder.add(UploadManager.class, "upload", report, Npth.params(ReportScope.CRASH), Npth.TAGS);
    }
}
