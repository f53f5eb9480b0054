package app.state

import app.device.state.DeviceState2
import app.device.sync.BioDeviceListener
import app.state2.Action
import app.state2.ConnectedState2
import app.state2.Listener
import app.state2.NotReadyState
import app.state2.ReadyState
import app.state2.State
import app.state2.StateHolder

/**
 * Holds one instance per DeviceState2 and starts in NOT_READY, so that state's enter() runs during
 * construction.
 */
class StateMachine(
    val centralManager: BioDeviceListener,
    val stateMachineCallback: Listener
) : StateHolder {

    override fun getListener(): Listener = stateMachineCallback

    override fun getModel(): BioDeviceListener = centralManager

    private val states: MutableMap<DeviceState2, State> = mutableMapOf()

    private var currentState: State? = null

    /**
     * Creates state machine instance
     */
    init {
        // Construct the states map
        states[DeviceState2.READY] = ReadyState(this)
        states[DeviceState2.NOT_READY] = NotReadyState(this)
        states[DeviceState2.CONNECTED] = ConnectedState2(this)

        currentState = states[DeviceState2.NOT_READY]
        currentState?.enter()
    }

    /**
     * Hands an action to the current state; false when that state does not take it.
     */
    fun handleAction(action: Action): Boolean = currentState?.handleAction(action) ?: false

    /**
     * Change from the current state to new state
     */
    override fun dispatch(newState: DeviceState2) {
        val state = currentState
        // Dispatching the current state's own type does nothing, so enter() never runs twice in a
        // row for one state.
        if (state != null && state.stateType != newState) {
            // A type missing from the map leaves currentState null, and every later dispatch is
            // then ignored.
            currentState = states[newState]
            currentState?.enter()
        }
    }

}
