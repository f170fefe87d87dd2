package com.bytedance.ttgame.module.database.api;

import androidx.lifecycle.LiveData;

/** The cached cloud config row. */
public interface RequestCloudDao {
    /** Inserts the row, replacing the one with the same id. */
    void insert(RequestCloudData data);

    /** The newest row, read off the calling thread; emits once, null when there is none. */
    LiveData<RequestCloudData> getLast();

    /** The newest row, read on the calling thread; null when there is none. */
    RequestCloudData getLastWithThread();
}
