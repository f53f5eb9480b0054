/*
 * Carries a file name; only ConnectedState2 uses it, calling setSerial.
 */
package app.state2

class FileNameAction(val fileName: String) : Action()
