/*
 * Carries a file name; only ConnectedState2 uses it, calling setDeviceId.
 */
package app.state2

class FileDownloadAction(val fileName: String) : Action()
