package app.state2;

import app.device.state.DeviceState2;

/**
 * Single-method callback that receives each dispatched device state.
 */
public interface Listener {
    void dispatch(DeviceState2 deviceState2);
}
