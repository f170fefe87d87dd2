package com.bytedance.ttgame.module.fileupload.api

import com.bytedance.ttgame.framework.module.spi.IModuleApi

/**
 * Uploads one file; type and scene default to "gameLogFile" and "gameLog".
 */
interface IFileUploadService : IModuleApi {
    /**
     * A null type or scene takes the default named above.
     */
    fun uploadFileAtPath(type: String?, scene: String?, params: Map<String, String>, path: String, callback: Callback)
}
