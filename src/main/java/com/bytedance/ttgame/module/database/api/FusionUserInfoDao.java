package com.bytedance.ttgame.module.database.api;

/** The fused (channel) users' records. */
public interface FusionUserInfoDao {
}
