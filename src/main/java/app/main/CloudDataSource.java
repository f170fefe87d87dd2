/*
 * Abstraction CloudDataTrigger loads from; CloudRepository implements it with database and
 * network.
 */
package app.main;

import androidx.lifecycle.LiveData;

import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.database.api.RequestCloudData;

interface CloudDataSource {
    LiveData<Resource<RequestCloudData>> loadCloudData();
}
