/*
 * Base for StateMachine's states; dispatch compares stateType to avoid re-entering the current
 * state.
 */
package app.state2

import app.device.state.DeviceState2

abstract class State(
    val stateType: DeviceState2,
    protected val stateCallback: StateHolder
) {

    abstract fun enter()

    abstract fun handleAction(action: Action): Boolean

}
