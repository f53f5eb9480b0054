/*
 * Carries a file name; only ConnectedState2 uses it, calling clearDeviceId.
 */
package app.state2

class FileRequestAction(val fileName: String) : Action()
