package com.bytedance.ttgame.module.database.api;

/** The SDK's local database. */
public interface IDatabaseService {
    void init();

    /**
     * The DAO for the cached cloud config row; see RequestCloudDao for its threading.
     */
    RequestCloudDao requestCloudDao();
}
