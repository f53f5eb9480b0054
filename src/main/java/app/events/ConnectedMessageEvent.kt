package app.events

// Event sent when a device has connected.
data class ConnectedMessageEvent(val deviceId: String) : Event()
