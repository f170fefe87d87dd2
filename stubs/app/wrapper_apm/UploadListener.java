// Stand-in for the maker's file upload listener interface.
package app.wrapper_apm;

public interface UploadListener {
    void onSuccess();

    void onFailure(String reason);
}
