package com.bytedance.ttgame.framework.module.callback

/** The answer of an asynchronous SDK call. */
interface ICallback<in T> {
    fun onSuccess(result: T)
    /**
     * Failure is reported with the same result type as success.
     */
    fun onFailed(result: T)
}
