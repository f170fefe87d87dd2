/*
 * Lazily sets up the shared DatabaseManager from the main service's app context and then hands out
 * DAOs. Every public method calls ensureInit first, so callers need not call init beforehand. The
 * request-cloud DAO and the loaded fusion DAO come from the manager's sdkDatabase. The user-info
 * and fusion-user-info DAOs are built by FieldEncryptor once setup has run.
 */
package com.bytedance.ttgame.module.database

import app.main.DatabaseManager
import app.main.FieldEncryptor
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.database.api.FusionUserInfoDao
import com.bytedance.ttgame.module.database.api.IDatabaseService
import com.bytedance.ttgame.module.database.api.RequestCloudDao
import com.bytedance.ttgame.module.database.api.UserInfoDao

/**
 * 数据库服务实现类
 */
class DatabaseService : IDatabaseService {

    var dbManager: DatabaseManager? = null

    override fun init() {
        ensureInit()
    }

    private fun ensureInit() {
        if (dbManager == null) {
            val mainService =
                ModuleManager.getService(IMainInternalService::class.java)!!
            DatabaseManager.init(mainService.appContext)
            dbManager = DatabaseManager.get()
        }
    }

    override fun requestCloudDao(): RequestCloudDao {
        ensureInit()
        return dbManager!!.sdkDatabase.requestCloudDao()
    }

    fun getUserInfoDao(): UserInfoDao {
        ensureInit()
        return FieldEncryptor.createUserInfoDao()
    }

    fun getFusionUserInfoDao(): FusionUserInfoDao {
        ensureInit()
        return FieldEncryptor.createFusionUserInfoDao()
    }

    fun loadFusionUserInfoDao(): FusionUserInfoDao {
        ensureInit()
        return dbManager!!.sdkDatabase.loadFusionUserInfoDao()
    }
}
