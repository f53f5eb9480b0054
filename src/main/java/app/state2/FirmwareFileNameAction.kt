/*
 * Carries a file name; only ConnectedState2 uses it, calling setToken.
 */
package app.state2

class FirmwareFileNameAction(val fileName: String) : Action()
