/*
 * Defines the state the machine reaches once a device is connected. Entering it only reports
 * CONNECTED to the holder's listener. handleAction either sends the machine back to NOT_READY or
 * READY, or makes a single call on the holder's model, passing along the action's payload where
 * the action carries one. Branches are tried top to bottom, so the first one that matches wins.
 */
package app.state2

import app.api.stopScan
import app.device.state.DeviceState2
import timber.log.Timber

/**
 * StateMachine registers this state under DeviceState2.CONNECTED, so dispatch(CONNECTED) does
 * nothing while this state is current.
 */
class ConnectedState2(stateCallback: StateHolder) : State(DeviceState2.CONNECTED, stateCallback) {

    /**
     * Unlike NotReadyState.enter, this does not stop the scan or clear the model's queue.
     */
    override fun enter() {
        Timber.d("Entered in connected state")
        stateCallback.listener.onStateChanged(DeviceState2.CONNECTED)
    }

    /**
     * Always returns true; every Action subtype has a branch here.
     */
    override fun handleAction(action: Action): Boolean {


        // A dispatch call here runs StateMachine.dispatch, which swaps the current state and calls
        // the new state's enter() before this method returns. For NOT_READY, that enter() stops
        // the scan, clears the queue and calls retry().
        when (action) {
            is PausedState -> {
                Timber.d("Bluetooth went off.")
                stateCallback.dispatch(DeviceState2.NOT_READY)
            }
            // This branch matches by equality with UploadingState.INSTANCE, not by type.
            UploadingState.INSTANCE -> {
                Timber.d("Internet went off.")
                stateCallback.dispatch(DeviceState2.NOT_READY)
            }
            is TimedState -> stateCallback.model.setSyncEnabled(
                action.duration,
                false
            )
            is SyncingState -> stopScan(stateCallback.model)
            is FinishedState -> stateCallback.dispatch(DeviceState2.READY)
            is ConnectingState -> stateCallback.model.setAutoSync(true)
            is SendingState -> stateCallback.model.cancel()
            is CancelledState -> stateCallback.model.setAutoSync(false)
            is ErrorState -> stateCallback.model.sync()
            is DownloadingState -> stateCallback.model.stop()
            is DeviceInfoAction -> stateCallback.model.setDeviceInfo(action.deviceInfo)
            is WaitingState -> stateCallback.model.resetSession()
            is StoppedState -> stateCallback.model.flush()
            is PendingState -> stateCallback.model.startScan()
            is FileInfoAction -> stateCallback.model.setFileInfo(action.fileInfo)
            is FileInfoResultAction -> stateCallback.model.clearFileInfo(action.fileInfo)
            is PollingState -> stateCallback.model.clearDevices()
            is FirmwareUpdateAction -> stateCallback.model.setBioId(action.firmwareFileName)
            is PacketsResultAction -> stateCallback.model.queueData(action.packets)
            is FirmwareVerifyAction -> stateCallback.model.setDeviceName(action.firmwareFileName)
            is FirmwareFileNameAction -> stateCallback.model.setToken(action.fileName)
            is FileNameAction -> stateCallback.model.setSerial(action.fileName)
            is ReconnectingState -> stateCallback.model.resume()
            is FileDownloadAction -> stateCallback.model.setDeviceId(action.fileName)
            is PacketsAction -> stateCallback.model.sendData(action.packets)
            is FileDeleteAction -> stateCallback.model.setUserId(action.fileName)
            is FileRequestAction -> stateCallback.model.clearDeviceId(action.fileName)
            is IdleState -> stateCallback.model.connect()
            is RetryState -> stateCallback.model.disconnect()
            is ConnectedState -> {}
            else -> {}
        }

        // This true is returned even for actions that fall into the empty else branch. So
        // StateMachine.handleAction cannot tell an ignored action from a handled one while in this
        // state.
        return true
    }

}
