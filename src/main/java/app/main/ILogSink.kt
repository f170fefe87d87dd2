/*
 * Declares a sink for debug, info and warning logs, and for writing content to a named target.
 */
package app.main

/**
 * 日志输出接口
 */
interface ILogSink {
  fun logDebug(tag: String, message: String)
  fun logInfo(tag: String, message: String)
  fun logWarn(tag: String, message: String)
  fun writeToFile(target: String, content: String)
}
