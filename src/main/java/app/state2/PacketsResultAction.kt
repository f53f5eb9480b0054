/*
 * Carries packets; only ConnectedState2 uses them, calling the model's queueData.
 */
package app.state2

class PacketsResultAction(val packets: List<ByteArray>) : Action()
