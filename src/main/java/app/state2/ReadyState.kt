/*
 * The state between NOT_READY and CONNECTED. A ConnectedState action moves the machine to
 * CONNECTED, and the Bluetooth-off and Internet-off actions send it back to NOT_READY. Timing and
 * scan actions go straight to the model. Any other action returns false to
 * StateMachine.handleAction.
 */
package app.state2

import app.api.stopScan
import app.device.state.DeviceState2
import app.prefs.Counters
import app.prefs.Flags
import timber.log.Timber

class ReadyState(stateCallback: StateHolder) : State(DeviceState2.READY, stateCallback) {

    /**
     * Each entry reports READY to the listener and resets Counters.counter and Flags.packetNumber to zero.
     */
    override fun enter() {
        Timber.d("Entered in ready state")
        stateCallback.listener.onStateChanged(DeviceState2.READY)
        Counters.counter = 0
        Flags.packetNumber = 0
    }

    override fun handleAction(action: Action): Boolean {
        // TimedState passes its own timer flag here, while ConnectedState2 always passes false for
        // the same action.
        when (action) {
            is TimedState -> stateCallback.model.setSyncEnabled(
                action.duration,
                action.timer
            )
            is ConnectedState -> stateCallback.dispatch(DeviceState2.CONNECTED)
            is SyncingState -> stopScan(stateCallback.model)
            is PausedState -> {
                Timber.d("Bluetooth went off.")
                stateCallback.dispatch(DeviceState2.NOT_READY)
            }
            UploadingState.INSTANCE -> {
                Timber.d("Internet went off.")
                stateCallback.dispatch(DeviceState2.NOT_READY)
            }
            else -> return false
        }

        return true
    }

}
