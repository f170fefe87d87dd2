/*
 * Reports a location failure as two error events, one under the all-status name and one under the
 * error name, each with the same code and message.
 */
@file:JvmName("LocationStatus")

package app.main

const val ALL_EVENT = "gsdk_location_status_all"
const val ERROR_EVENT = "gsdk_location_status_error"
fun reportLocationStatus(code: Int, msg: String?) {
    ServiceEventReporter.reportEvent(
        ALL_EVENT,
        ServiceEventReporter.STATUS_ERROR,
        code,
        msg
    )
    ServiceEventReporter.reportEvent(
        ERROR_EVENT,
        ServiceEventReporter.STATUS_ERROR,
        code,
        msg
    )
}
