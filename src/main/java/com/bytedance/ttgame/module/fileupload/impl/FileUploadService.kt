/*
 * Uploads one file through FileUploader, filling in a default file type and scene when the caller
 * passes null or empty values. The app ID and device ID come from the main internal service, and
 * the caller's params travel as a JSON object. The outcome reaches the caller through a
 * FileUploadCallback, which posts it to the main thread.
 */
package com.bytedance.ttgame.module.fileupload.impl

import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.fileupload.api.Callback
import com.bytedance.ttgame.module.fileupload.api.IFileUploadService

import app.wrapper_apm.FileUploader

import org.json.JSONObject

class FileUploadService : IFileUploadService {
    override fun uploadFileAtPath(
        type: String?,
        scene: String?,
        params: Map<String, String>,
        path: String,
        callback: Callback
    ) {
        // For example, a type of null or "" becomes the default, while "crash" is kept as "crash";
        // scene below works the same way.
        val fileType: String = if (type.isNullOrEmpty()) {
            //default is gameLogFile
            "gameLogFile"
        } else {
            type
        }

        val scene: String = if (scene.isNullOrEmpty()) {
            //default is gameLog
            "gameLog"
        } else {
            scene
        }

        val fileUploader = FileUploader()
        // the channel is fixed to i18n in this build, so this is always true
        fileUploader.setI18n("i18n" == "i18n")
        // Both service lookups throw NullPointerException if IMainInternalService is not
        // registered.
        fileUploader.upload(
            ModuleManager.getService(IMainInternalService::class.java)!!.getSdkConfig().appId,
            ModuleManager.getService(IMainInternalService::class.java)!!.getDeviceId(),
            fileType,
            listOf(path),
            scene,
            JSONObject(params),
            FileUploadCallback(fileType, path, scene, params, callback)
        )
    }
}
