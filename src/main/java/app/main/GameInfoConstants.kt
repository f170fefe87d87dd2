/*
 * Holds private constants: a service name, an enabled flag and a limit.
 */
package app.main

internal object GameInfoConstants {

    private const val SERVICE_NAME = "GameInfoService"

    private const val FLAG_ENABLED = 1

    private const val LIMIT = 1000

}
