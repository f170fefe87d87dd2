/*
 * Adds nothing to DefaultTitleBridge; the internal constructor limits creation to this module.
 */
package app.main

class TitleBridge internal constructor() : DefaultTitleBridge(){

}
