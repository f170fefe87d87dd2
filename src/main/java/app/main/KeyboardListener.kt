/*
 * Receives the shown and hidden transitions that KeyboardHeightListener detects.
 */
package app.main

interface KeyboardListener {
    fun onKeyboardShown()
    fun onKeyboardHidden()
}
