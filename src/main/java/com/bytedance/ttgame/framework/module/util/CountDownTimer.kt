/*
 * Wraps android.os.CountDownTimer so that subclasses implement onTick and onFinish here, and the
 * inner timer forwards both callbacks to this object. start returns this for chaining, and cancel
 * stops further callbacks.
 */
package com.bytedance.ttgame.framework.module.util

/** A countdown on the constructing thread's looper, with a tick every interval. */
abstract class CountDownTimer(millisInFuture: Long, countDownInterval: Long) {
    private val timer = object : android.os.CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) = this@CountDownTimer.onTick(millisUntilFinished)
        override fun onFinish() = this@CountDownTimer.onFinish()
    }

    abstract fun onTick(millisUntilFinished: Long)

    abstract fun onFinish()

    fun start(): CountDownTimer {
        timer.start()
        return this
    }

    fun cancel() = timer.cancel()
}
