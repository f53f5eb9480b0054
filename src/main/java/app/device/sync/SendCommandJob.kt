/*
 * Dispatches the single stored Action through the updater when started.
 */
package app.device.sync

import app.state2.Action

class SendCommandJob(
    private val processor: FirmwareUpdater,
    private val command: Action
) {

    suspend fun start() = processor.dispatch(command)


}
