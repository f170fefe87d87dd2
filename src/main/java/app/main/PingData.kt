/*
 * Holds one ping result: a delay and an error text.
 */
package app.main

data class PingData(val delay: Int, val error: String)
