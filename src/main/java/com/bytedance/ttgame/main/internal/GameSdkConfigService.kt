/*
 * Implements IGameSdkConfigService as a thin layer over GameSdkConfig: every accessor except the
 * SDK version forwards straight to the matching GameSdkConfig member. Login, user and role state
 * therefore lives there and is shared by every instance of this class. The only state this class
 * holds itself is gsdkVersion. That field is filled on first request from a properties file in the
 * app assets, falling back to the version name of the "main" module. Methods declared without
 * override are not part of the interface, so callers that only hold the service obtained as
 * IGameSdkConfigService cannot reach them.
 */
package com.bytedance.ttgame.main.internal

import android.content.Context
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import timber.log.Timber
import java.util.Properties

class GameSdkConfigService() :
        IGameSdkConfigService {
    /**
     * The context, possibly null, is passed on unchanged to GameSdkConfig.init.
     */
    override fun init(context: Context?) {
        GameSdkConfig.init(context)
    }


    fun isIsSwitchLogout(): Boolean {
        return GameSdkConfig.isIsSwitchLogout()
    }

    fun setIsSwitchLogout(isSwitchLogout: Boolean) {
        GameSdkConfig.setIsSwitchLogout(isSwitchLogout)
    }


    fun isIsExitLogout(): Boolean {
        return GameSdkConfig.isIsExitLogout()
    }

    fun setIsExitLogout(isExitLogout: Boolean) {
        GameSdkConfig.setIsExitLogout(isExitLogout)
    }

    /**
     * The Boolean result comes from GameSdkConfig.setUniqueId and is returned as is.
     */
    fun setUniqueId(uniqueId: String?): Boolean {
        return GameSdkConfig.setUniqueId(uniqueId)
    }

    override fun getUniqueId(): String? {
        return GameSdkConfig.getUniqueId()
    }

    override fun getAccessToken(): String? {
        return GameSdkConfig.getAccessToken()
    }

    fun setAccessToken(accessToken: String?) {
        GameSdkConfig.setAccessToken(accessToken)
    }

    fun setAdid(adid: String?) {
        GameSdkConfig.setAdid(adid)
    }

    override fun getAdid(): String? {
        return GameSdkConfig.getAdid()
    }

    override fun getsUniqueIdLast(): String? {
        return GameSdkConfig.getsUniqueIdLast()
    }

    override fun getsUserId(): Long {
        return GameSdkConfig.getsUserId()
    }

    fun setsUserId(userId: Long) {
        GameSdkConfig.setsUserId(userId)
    }

    override fun getLoginWay(): String? {
        return GameSdkConfig.getLoginWay()
    }

    fun setLoginWay(loginWay: String?) {
        GameSdkConfig.setLoginWay(loginWay)
    }

    fun getAwemeName(): String? {
        return GameSdkConfig.getAwemeName()
    }

    fun setAwemeName(awemeName: String?) {
        GameSdkConfig.setAwemeName(awemeName)
    }

    override fun getUserCreateTime(): String? {
        return GameSdkConfig.getUserCreateTime()
    }

    fun setUserCreateTime(userCreateTime: String?) {
        GameSdkConfig.setUserCreateTime(userCreateTime)
    }

    fun getsIsVerify(): Boolean {
        return GameSdkConfig.getsIsVerify()
    }

    fun setsIsVerify(sIsVerify: Boolean) {
        GameSdkConfig.setsIsVerify(sIsVerify)
    }

    fun getAgeType(): Int {
        return GameSdkConfig.getAgeType()
    }

    fun setAgeType(ageType: Int) {
        GameSdkConfig.setAgeType(ageType)
    }

    override fun getGMPatchVersion(): String? {
        return GameSdkConfig.getGMPatchVersion()
    }

    override fun setGMPatchVersion(gmPatchVersion: String?) {
        GameSdkConfig.setGMPatchVersion(gmPatchVersion)
    }

    override fun getLoginId(): String? {
        return GameSdkConfig.getLoginId()
    }

    /**
     * Takes no argument, so the stored login id is produced inside GameSdkConfig.setLoginId.
     * EventUtil reads it back through getLoginId.
     */
    override fun setLoginId(){
        return GameSdkConfig.setLoginId()
    }


    fun getUiFlag(): Int {
        return GameSdkConfig.getUiFlag()
    }

    override fun setUiFlag(uiFlag: Int) {
        GameSdkConfig.setUiFlag(uiFlag)
    }

    fun isIsCreateVisitor(): Boolean {
        return GameSdkConfig.isIsCreateVisitor()
    }

    fun setIsCreateVisitor(isCreateVisitor: Boolean) {
        GameSdkConfig.setIsCreateVisitor(isCreateVisitor)
    }

    fun getLoginType():String?{
        return GameSdkConfig.getLoginType()
    }
    fun setLoginType(loginType: String?){
        GameSdkConfig.setLoginType(loginType)
    }

    fun getPhoneLoginType():String?{
        return GameSdkConfig.getPhoneLoginType()

    }
    fun setPhoneLoginType(phoneLoginType: String?){
        GameSdkConfig.setPhoneLoginType(phoneLoginType)
    }

    fun getStartSendLoginCallTime(): Long {
        return GameSdkConfig.getStartSendLoginCallTime()
    }

    fun setStartSendLoginCallTime(startSendLoginCallTime: Long) {
        GameSdkConfig.setStartSendLoginCallTime(startSendLoginCallTime)
    }

    fun getAuthPassportLoginResDuration(): Long {
        return GameSdkConfig.getAuthPassportLoginResDuration()
    }

    fun setAuthPassportLoginResDuration(authPassportLoginResDuration: Long) {
        GameSdkConfig.setAuthPassportLoginResDuration(authPassportLoginResDuration)
    }

    fun getFirstLoginShowTime(): Long {
        return GameSdkConfig.getFirstLoginShowTime()
    }

    fun setFirstLoginShowTime(firstLoginShowTime: Long) {
        GameSdkConfig.setFirstLoginShowTime(firstLoginShowTime)
    }

    fun isLogining(): Boolean {
        return GameSdkConfig.isLogining()
    }

    fun setIsLogining(isLogining: Boolean) {
        GameSdkConfig.setIsLogining(isLogining)
    }

    /**
     * Which fields are cleared is decided entirely by GameSdkConfig.resetUserInfo.
     */
    fun resetUserInfo() {
        GameSdkConfig.resetUserInfo()
    }

    /**
     * Cache for getSdkVersion, where an empty string means not yet resolved. It is a public var,
     * so a non-empty value assigned from outside is returned without reading the assets.
     */
    var gsdkVersion: String = ""
    override fun getSdkVersion(): String? {
        // Once non-empty, the cached value is returned, and the file and module lookup never run
        // again.
        if (gsdkVersion.isNotEmpty())
            return gsdkVersion
        // The file is read as Java properties from the app's assets, and only its "version" key is
        // used.
        val fileName="g/gsdk_basic_info.txt"
        try {
            // If the main internal service or its app context is missing, `!!` throws
            // NullPointerException. The catch below logs it, and control falls through to the
            // module fallback.
            val context=ModuleManager.getService(IMainInternalService::class.java)!!.getAppContext()!!
            // `use` closes the asset stream even when load throws.
            context.resources.assets.open(fileName).use {
                val versionProperties = Properties()
                versionProperties.load(it)
                // A file without a "version" key leaves gsdkVersion empty, which triggers the
                // fallback below.
                gsdkVersion = versionProperties.getProperty("version", "")
            }
        } catch (ex: Exception) {
            Timber.tag("GSDK").w("Exception when fetch sdk_version.", ex)
        }
        // The fallback takes the "main" module's versionName, or "" when that module is not
        // registered or has no version name. In the "" case nothing is cached, so every later call
        // repeats both lookups.
        if (gsdkVersion.isEmpty()) {
            Timber.tag("GSDK").w("Fail to fetch sdk version from $fileName")
            gsdkVersion=ModuleManager.getModuleByName("main")?.versionName?:""
            return gsdkVersion
        }
        return gsdkVersion
    }

    /**
     * `sdkVersion` is Kotlin property syntax for getSdkVersion, so both methods share the same
     * cache and fallback.
     */
    override fun getGlobalSdkVersion(): String? {
        return sdkVersion
    }

    /**
     * boeHeader, sourceToActivation, roleId, serverID and roleName are read and written as
     * properties of GameSdkConfig, not through its getter and setter methods.
     */
    override fun setBoeHeader(boeHeader: String?) {
        GameSdkConfig.boeHeader = boeHeader
    }

    fun getBoeHeader(): String? {
        return GameSdkConfig.boeHeader
    }

    fun setSourceToActivation(source: String?) {
        GameSdkConfig.sourceToActivation = source
    }

    fun getSourceToActivation(): String? {
        return GameSdkConfig.sourceToActivation
    }

    fun getRoleId(): String? {
        return GameSdkConfig.roleId
    }

    /**
     * serverId in this class maps to GameSdkConfig's serverID property.
     */
    fun getServerId(): String? {
        return GameSdkConfig.serverID
    }

    fun setRoleId(roleId: String?) {
        GameSdkConfig.roleId = roleId
    }

    fun setServerId(serverId: String?) {
        GameSdkConfig.serverID = serverId
    }

    fun getRoleName(): String? {
        return GameSdkConfig.roleName
    }

    fun setRoleName(roleName: String?){
       GameSdkConfig.roleName = roleName
    }
}
