// Stand-in for the maker's download manager: the events of one download.
package com.ss.android.socialbase.downloader.depend;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface IDownloadListener {
    void onPrepare(DownloadInfo info);

    void onFirstStart(DownloadInfo info);

    void onStart(DownloadInfo info);

    void onProgress(DownloadInfo info);

    void onPause(DownloadInfo info);

    void onSuccessed(DownloadInfo info);

    void onFirstSuccess(DownloadInfo info);

    void onRetry(DownloadInfo info, BaseException e);

    void onRetryDelay(DownloadInfo info, BaseException e);

    void onFailed(DownloadInfo info, BaseException e);

    void onCanceled(DownloadInfo info);
}
