/*
 * Carries a file name; only ConnectedState2 uses it, calling setBioId.
 */
package app.state2

class FirmwareUpdateAction(val firmwareFileName: String) : Action()
