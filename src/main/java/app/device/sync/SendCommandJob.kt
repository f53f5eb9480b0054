package app.device.sync

import app.state.ConnectionEvents

class SendCommandJob(
    private val processor: FirmwareUpdater,
    private val command: ConnectionEvents.Action
) {

    /**
     * Hands the command to the updater unchanged.
     */
    suspend fun start() = processor.dispatch(command)


}
