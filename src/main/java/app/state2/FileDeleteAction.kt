/*
 * Carries a file name; only ConnectedState2 uses it, calling setUserId.
 */
package app.state2

class FileDeleteAction(val fileName: String) : Action()
