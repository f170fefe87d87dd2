/*
 * A process-wide holder that init creates once with the application context; get returns null
 * until then. The cloud config is stored in one table, with rows keyed by id and holding the
 * object's Gson JSON, and the DAO reads back the row with the highest id.
 */
package app.main;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bytedance.ttgame.module.database.api.FusionUserInfoDao;
import com.bytedance.ttgame.module.database.api.RequestCloudDao;
import com.bytedance.ttgame.module.database.api.RequestCloudData;
import com.bytedance.ttgame.module.database.api.UserInfoDao;
import com.google.gson.Gson;

/**
 * Holds the SDK's one SQLite database. init must run before get gives it.
 */
public class DatabaseManager {
    /**
     * It is volatile so that get, which takes no lock, sees the instance that init published.
     */
    private static volatile DatabaseManager instance;

    private final SdkDatabase sdkDatabase;

    private DatabaseManager(Context context) {
        sdkDatabase = new SdkDatabase(context);
    }

    /** Only the first call opens the database; later ones keep it. */
    public static synchronized void init(Context context) {
        if (instance == null) {
            // Using the application context keeps the holder from holding on to an Activity.
            instance = new DatabaseManager(context.getApplicationContext());
        }
    }

    public static DatabaseManager get() {
        return instance;
    }

    public SdkDatabase getSdkDatabase() {
        return sdkDatabase;
    }

    /** The database file with its DAOs. The cloud config is one row kept as its JSON. */
    public static class SdkDatabase extends SQLiteOpenHelper {
        private static final String TABLE = "request_cloud";
        private final Gson gson = new Gson();
        // The user-info DAOs have no methods yet; each class implements its interface directly, as
        // FieldEncryptor's proxy needs.
        private final UserInfoDao userInfoDao = new UserInfoDao() {
        };
        private final FusionUserInfoDao fusionUserInfoDao = new FusionUserInfoDao() {
        };
        private final RequestCloudDao requestCloudDao = new RequestCloudDao() {
            @Override
            public void insert(RequestCloudData data) {
                ContentValues values = new ContentValues();
                values.put("id", data.id);
                // The whole object is stored as JSON, including its id, so reading it back
                // restores every field that Gson serialises.
                values.put("json", gson.toJson(data));
                // CONFLICT_REPLACE makes a second insert with the same id overwrite the earlier
                // row instead of failing.
                getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }

            @Override
            public LiveData<RequestCloudData> getLast() {
                MutableLiveData<RequestCloudData> data = new MutableLiveData<>();
                // The query runs on executor 1 and the result is posted to the main thread, so an
                // observer first sees no value and then the row, or null.
                ExecutorManager.getInstance().getExecutor(1).execute(() -> data.postValue(getLastWithThread()));
                return data;
            }

            @Override
            public RequestCloudData getLastWithThread() {
                try (Cursor c = getReadableDatabase().rawQuery(
                        "SELECT json FROM " + TABLE + " ORDER BY id DESC LIMIT 1", null)) {
                    // An empty table gives null.
                    return c.moveToFirst() ? gson.fromJson(c.getString(0), RequestCloudData.class) : null;
                }
            }
        };

        SdkDatabase(Context context) {
            // Whether onCreate or onUpgrade runs depends on the version number passed here, and
            // onUpgrade does nothing.
            super(context, "gsdk.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Because id is an INTEGER PRIMARY KEY, it is the row's rowid and also the key that
            // insert's conflict rule checks.
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, json TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        public RequestCloudDao requestCloudDao() {
            return requestCloudDao;
        }

        public UserInfoDao loadUserInfoDao() {
            return userInfoDao;
        }

        public FusionUserInfoDao loadFusionUserInfoDao() {
            return fusionUserInfoDao;
        }
    }
}
