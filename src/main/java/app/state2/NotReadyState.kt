/*
 * The state StateMachine starts in. Entering it reports NOT_READY, stops scanning, clears the
 * model's queue and calls retry(). Only a FinishedState action is accepted here, and it moves the
 * machine to READY; every other action yields false.
 */
package app.state2

import app.api.stopScan
import app.device.state.DeviceState2
import timber.log.Timber

class NotReadyState(stateCallback: StateHolder) : State(DeviceState2.NOT_READY, stateCallback) {

    override fun enter() {
        Timber.d("Entered in not ready state")
        stateCallback.listener.onStateChanged(DeviceState2.NOT_READY)
       stopScan(stateCallback.model)
        stateCallback.model.clearQueue()
        stateCallback.model.retry()
    }

    override fun handleAction(action: Action): Boolean {

        when (action) {
            is FinishedState -> stateCallback.dispatch(DeviceState2.READY)
            else -> return false
        }

        return true
    }

}
