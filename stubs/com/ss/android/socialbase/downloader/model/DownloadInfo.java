// Stand-in for the maker's download manager: the state of one download as its listener sees it.
package com.ss.android.socialbase.downloader.model;

public class DownloadInfo {
    private final long totalBytes;

    public DownloadInfo(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    /** The expected length while downloading (-1 when the server gives none), the bytes written once done. */
    public long getTotalBytes() {
        return totalBytes;
    }
}
