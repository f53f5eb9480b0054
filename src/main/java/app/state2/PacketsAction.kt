/*
 * Carries packets; only ConnectedState2 uses them, calling the model's sendData.
 */
package app.state2

class PacketsAction(val packets: List<ByteArray>) : Action()
