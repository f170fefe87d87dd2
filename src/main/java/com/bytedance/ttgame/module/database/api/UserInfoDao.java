package com.bytedance.ttgame.module.database.api;

/** The signed-in users' records. */
public interface UserInfoDao {
}
