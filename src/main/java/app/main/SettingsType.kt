/*
 * Gives each settings dimension a fixed integer; SdkSettingsRequester is built with one of them.
 */
package app.main

/**
 * Settings维度，对应SDKSettings和APPSettings
 */
enum class SettingsType(val value: Int) {
    SDK(1),
    APP(2)
}
