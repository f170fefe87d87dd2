package com.bytedance.ttgame.module.database.api;

import java.util.List;

/** The channel's cloud config, as the server sends it (Gson field names) and as the database keeps it. */
public class RequestCloudData {
    /**
     * The row key: inserting a row replaces the one with the same id.
     */
    public int id;
    public String skin;
    public String logoUrl;
    public String protocolUrl;
    public String policyUrl;
    public String zbProtocolUrl;
    /** "true" or "false". */
    public String little_helper;
    public String oneKeyConf;
    /**
     * Gson leaves absent fields at their defaults, so a missing boolean stays false and a missing
     * int stays 0.
     */
    public boolean display_visitor;
    public boolean display_visitor_conf;
    public boolean unlimited_visitor_status;
    public boolean multi_bind_status;
    public boolean game_net_quality_report;
    public boolean pass_emulator;
    public boolean pass_emulator_payment;
    public boolean protocolCheck;
    public boolean isCanUnbind;
    public int gateType;
    public int ageLimit;
    public int gateCD;
    public int identityType;
    public int bindLimit;
    /**
     * A list stays null when the server leaves it out.
     */
    public List<Integer> hide_login_way;
    public List<Integer> loginList;
    public List<String> to_resolve_domains;
}
