/*
 * Drives a MediatorLiveData through LOADING and then SUCCESS or ERROR for data that is cached in a
 * database and refreshed from the network. The constructor posts to the main executor: it emits
 * LOADING, watches loadFromDb once and asks shouldFetch. Without a fetch, it re-attaches the
 * database source and emits SUCCESS for each value. fetchFromNetwork shows database values as
 * LOADING while createCall runs. On a 2xx response with a body, it saves on the disk executor and
 * reloads on the main executor; on any other response it emits the database values as ERROR with
 * the response message.
 */
package com.bytedance.ttgame.main.internal.net;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import java.util.concurrent.ExecutorService;

/**
 * Data read from the database and refreshed from the network: loads the stored value, fetches when
 * shouldFetch says so, saves the answer on the disk executor and reloads it, on the main executor.
 */
public abstract class NetworkBoundResource<ResultType, RequestType> {
    private final ExecutorService diskIO;
    private final ExecutorService mainThread;
    private final MediatorLiveData<Resource<ResultType>> result = new MediatorLiveData<>();

    public NetworkBoundResource(ExecutorService diskIO, ExecutorService mainThread) {
        this.diskIO = diskIO;
        this.mainThread = mainThread;
        mainThread.execute(() -> {
            result.setValue(new Resource<>(Resource.Status.LOADING, null, null));
            LiveData<ResultType> dbSource = loadFromDb();
            result.addSource(dbSource, data -> {
                // Removed first so that only the first database value decides whether to fetch;
                // otherwise each later emission would trigger another fetch.
                result.removeSource(dbSource);
                if (shouldFetch(data)) {
                    fetchFromNetwork(dbSource);
                } else {
                    result.addSource(dbSource, newData -> result.setValue(new Resource<>(Resource.Status.SUCCESS, newData, null)));
                }
            });
        });
    }

    private void fetchFromNetwork(LiveData<ResultType> dbSource) {
        LiveData<ApiResponse<RequestType>> apiResponse = createCall();
        result.addSource(dbSource, newData -> result.setValue(new Resource<>(Resource.Status.LOADING, newData, null)));
        result.addSource(apiResponse, response -> {
            result.removeSource(apiResponse);
            result.removeSource(dbSource);
            if (response.isSuccessful() && response.body != null) {
                diskIO.execute(() -> {
                    saveCallResult(response.body);
                    // Reloads with a fresh loadFromDb rather than the old dbSource, which was
                    // removed above.
                    mainThread.execute(() -> result.addSource(loadFromDb(),
                            newData -> result.setValue(new Resource<>(Resource.Status.SUCCESS, newData, null))));
                });
            } else {
                onFetchFailed(response.body);
                result.addSource(dbSource, newData -> result.setValue(new Resource<>(Resource.Status.ERROR, newData, response.errorMessage)));
            }
        });
    }

    protected abstract void saveCallResult(RequestType item);

    protected void onFetchFailed(RequestType item) {
    }

    protected abstract boolean shouldFetch(ResultType data);

    protected abstract LiveData<ResultType> loadFromDb();

    protected abstract LiveData<ApiResponse<RequestType>> createCall();

    public LiveData<Resource<ResultType>> asLiveData() {
        return result;
    }
}
