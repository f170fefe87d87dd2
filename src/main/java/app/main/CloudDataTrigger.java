/*
 * Turns each triggerLoad into a new CloudDataSource load: writing to sourceData makes switchMap
 * call loadCloudData and swap the exposed LiveData to it, dropping the previous load's stream.
 * Observers attach to getLiveData once and see every load.
 */
package app.main;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.database.api.RequestCloudData;

public class CloudDataTrigger {

    private final MutableLiveData<Resource<RequestCloudData>> sourceData;

    private LiveData<Resource<RequestCloudData>> switchedData;

    public CloudDataTrigger(CloudDataSource dataSource) {
        sourceData = new MutableLiveData<>();

        switchedData = Transformations.switchMap(sourceData, input -> dataSource.loadCloudData());
    }

    public void triggerLoad() {
        // setValue is allowed only on the main thread, so other threads use postValue. Several
        // posts before dispatch collapse into one load.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            sourceData.setValue(null);
        } else {
            sourceData.postValue(null);
        }
    }

    public LiveData<Resource<RequestCloudData>> getLiveData() {
        return switchedData;
    }
}
