package app.events

// Event representing a Sync Event for a device.
data class SyncStartMessageEvent(val deviceId: String, val userId: Long) : Event()
