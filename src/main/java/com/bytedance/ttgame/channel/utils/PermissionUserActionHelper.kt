/*
 * Keeps a game info JSON object in shared preferences and merges it into every permission_click
 * event reported later. setGameInfo has to run before reportUserSelect for its fields to appear;
 * otherwise each event starts from an empty object. reportUserSelect adds the permission name, the
 * user's action code and the config service's unique id, then sends the event through the main
 * internal service.
 */
package com.bytedance.ttgame.channel.utils

import android.content.Context
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.util.SpUtil
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * 用于帮助记录用户选择授权权限的操作
 * 拒绝并不在提醒：-2
 */
class PermissionUserActionHelper {

    companion object {
        private const val TAG="PermissionUserActionHelper"

        private const val KEY_GAME_INFO="permission_user_select_game_info"
        private const val REPORT_EVENT_NAME="permission_click"

        /**
         * Used both as the preference default and as the fallback when the read returns null, so a
         * missing entry always parses to an empty object.
         */
        private const val NULL_JSON="{}"


        /**
         * 给后台上报 用户选择授权了哪些权限
         * permission: 权限名称
         * userAction: 权限级别 或 拒绝并不在提醒-ACTION_DENIED_WITH_NO_REMIND
         */
        @JvmStatic
        fun reportUserSelect(context:Context?,permission:String?,userAction:Int){
            if(context==null){
                return
            }
            try{
                // A stored string that is not valid JSON throws JSONException, which is caught and
                // logged, and no event is sent. Only JSONException is caught, so the `!!` below
                // throws NullPointerException to the caller when the config service is missing.
                val gsdkJson=JSONObject(getGameInfo(context))
                // A null permission becomes "", so the key is always present. permission_id takes
                // userAction unchanged, for example -2 when the user denied with no further
                // reminder.
                gsdkJson.put("permission_name",permission?:"")
                gsdkJson.put("permission_id",userAction)
                gsdkJson.put("user_unique_id",ModuleManager.getService(IGameSdkConfigService::class.java)!!.uniqueId)
                ModuleManager.getService(IMainInternalService::class.java)?.sendLog(REPORT_EVENT_NAME,gsdkJson)
                Timber.tag(TAG).d("reportUserSelect -> report info : $gsdkJson")
            }catch (e:JSONException){
                Timber.tag(TAG).d("reportUserSelect -> report error : $e")
            }
        }

        private fun getGameInfo(context:Context):String{
            return SpUtil.getSharedPreferences(KEY_GAME_INFO,context, NULL_JSON)?: NULL_JSON
        }

        /**
         * 设置基本信息 这将在并且仅后续上传时提供
         */
        @JvmStatic
        fun setGameInfo(context:Context?,gameInfo:JSONObject?):Context?{
            // A null context returns null without storing anything. Otherwise the same context
            // that was passed in is returned.
            if(context==null){
                return null
            }
            Timber.tag(TAG).d("setGameInfo -> gameInfo:$gameInfo")
            // A null gameInfo stores "{}", which replaces any info saved earlier, so later events
            // carry no game fields.
            SpUtil.setSharedPreferences(KEY_GAME_INFO,gameInfo?.toString()?: NULL_JSON,context)
            return context
        }


        /**
         * 拒绝并不在提醒
         */
        const val ACTION_DENIED_WITH_NO_REMIND=-2
    }

}
