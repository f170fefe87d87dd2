/*
 * Keeps one process-wide stack of activities, reached through the lazily created instance. Callers
 * push each activity as it starts and call removeActivity once it is finishing. closeTop and
 * finishAll only call finish(), so an entry leaves the stack only through removeActivity.
 */
package app.main

import android.app.Activity
import com.bytedance.ttgame.module.webview.api.IExitWebViewCallback
import java.util.Stack

class ActivityStack private constructor(){

	private val activityStack: Stack<Activity> = Stack()

	companion object {
		private val instanceLazy: Lazy<ActivityStack> = lazy { ActivityStack() }
		val instance by instanceLazy
		var exitCallback: IExitWebViewCallback? = null
	}

	fun pushActivity(activity: Activity) {
		activityStack.add(activity)
	}

	fun removeActivity(activity: Activity) {
		// Activities that are not yet finishing are skipped, so a call made before finish() leaves
		// the entry in the stack.
		if (activityStack.contains(activity) && activity.isFinishing) {
			activityStack.remove(activity)
		}
	}

	fun finishActivity(activity: Activity) {
		if (!activity.isFinishing) {
			activity.finish()
		}
	}

	/**
	 * Finishes the most recently pushed activity; it stays in the stack until removeActivity.
	 */
	fun closeTop() {
		if (activityStack.isNotEmpty()) {
			finishActivity(activityStack.peek())
		}
	}

	val activityCount: Int
		get() = activityStack.size

	fun finishAll() {
		for (activity in activityStack) {
			if (activity != null && !activity.isFinishing) {
				activity.finish()
			}
		}
	}

}
