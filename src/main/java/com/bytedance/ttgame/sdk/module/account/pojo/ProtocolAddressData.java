package com.bytedance.ttgame.sdk.module.account.pojo;

/** The user agreement and privacy policy addresses. */
public class ProtocolAddressData {
    public String userAgreementUrl;
    public String privacyPolicy;
}
