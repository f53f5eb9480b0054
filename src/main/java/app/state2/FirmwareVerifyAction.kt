/*
 * Carries a file name; only ConnectedState2 uses it, calling setDeviceName.
 */
package app.state2

class FirmwareVerifyAction(val firmwareFileName: String) : Action()
