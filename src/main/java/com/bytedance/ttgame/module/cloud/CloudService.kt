/*
 * Exposes cloud configuration through ICloudService by reading from the CloudConfigManager
 * singleton. Every member first calls ensureInit, so no call order is required: whichever member
 * runs first fetches the manager, and later ones reuse the stored reference. fetchValue maps
 * string keys to manager properties of mixed types. The login-way check passes only a few type
 * codes through to the manager.
 */
package com.bytedance.ttgame.module.cloud

import app.main.CloudConfigManager
import com.bytedance.ttgame.module.cloud.api.ICloudService
import com.bytedance.ttgame.module.cloud.api.ICloudServiceCallback
import com.bytedance.ttgame.sdk.module.account.pojo.ProtocolAddressData

class CloudService : ICloudService {
    /**
     * Public and mutable; a non-null value assigned from outside is kept, since ensureInit only
     * fills the field while it is null.
     */
    var cloudManager: CloudConfigManager? = null

    override fun init() {
        ensureInit()
    }

    private fun ensureInit() {
        // The !! in each member depends on this assignment, so those calls hold only if
        // getInstance returns non-null.
        if (cloudManager == null) cloudManager = CloudConfigManager.getInstance()
    }

    override fun loadCloudInfo() {
        ensureInit()
        cloudManager!!.refresh()
    }

    override fun fetchValue(key: String?): Any? {
        ensureInit()
        val cm = cloudManager!!
        // A null key returns "0" at once through the elvis. For example, fetchValue("age_limit")
        // returns cm.ageLimit, while fetchValue("unknown") falls to else and also returns "0".
        when (key ?: return "0") {
            "logo_url" -> return cm.logoUrl
            "policy_url" -> return cm.policyUrl
            "protocol_url" -> return cm.protocolUrl
            "age_limit" -> return cm.ageLimit
            "bind_limit" -> return cm.bindLimit
            "multi_bind_status" -> return cm.isMultiBind
            "is_can_unbind" -> return cm.isCanUnbind
            "gate_type" -> return cm.gateType
            "gate_cd" -> return cm.gateCD
            "hide_login_way" -> return cm.cloudData.hide_login_way
            "login_list" -> return cm.loginList
            "protocol_check" -> return cm.isProtocolChecked
            "identity_type" -> return cm.identityType
            "display_visitor" -> return cm.isVisitorEnabled
            "display_visitor_conf" -> return cm.isDisplayVisitorConf
            "pass_emulator" -> return cm.isPassEmulator
            "pass_emulator_payment" -> return cm.isPassEmulatorPayment
            "unlimited_visitor_status" -> return cm.isUnlimitedVisitor
            "to_resolve_domains" -> return cm.cloudData.to_resolve_domains
            "one_key_conf" -> return cm.oneKeyConf
            "game_net_quality_report" -> return cm.cloudData.game_net_quality_report
            "little_helper" -> return cm.isLittleHelper
            "zb_protocol_url" -> return cm.zbProtocolUrl
            else -> return "0"
        }
    }

    /**
     * Reports the manager's loaded flag without starting a load; loadCloudInfo() is what triggers
     * the refresh.
     */
    override fun isRequestSuccess(): Boolean {
        ensureInit()
        return cloudManager!!.isCloudLoaded
    }

    /**
     * This overload fetches only the protocol address data and hands the result to the callback,
     * which may be null.
     */
    override fun loadCloudInfo(callback: ICloudServiceCallback<ProtocolAddressData>?) {
        ensureInit()
        cloudManager!!.fetchProtocolAddress(callback)
    }

    /**
     * Not stored here; reads and writes go straight to the manager's flag.
     */
    override var hasByteHistoryAccount: Boolean
        get() {
            ensureInit()
            return cloudManager!!.hasByteHistoryAccount()
        }
        set(value) {
            ensureInit()
            cloudManager!!.setHasByteHistoryAccount(value)
        }

    override fun userProtocolUrl(): String {
        ensureInit()
        return cloudManager!!.protocolUrl
    }

    override fun privatePolicyUrl(): String {
        ensureInit()
        return cloudManager!!.policyUrl
    }

    override fun isHideLoginWay(type: Int): Boolean {
        ensureInit()
        // Only types 3, 4 and 13 are checked against the manager; for example, isHideLoginWay(5)
        // returns false without reading cloud data.
        return when (type) {
            3, 4 -> cloudManager!!.isLoginWayHidden(type)
            13 -> cloudManager!!.isLoginWayHidden(type)
            else -> false
        }
    }
}
