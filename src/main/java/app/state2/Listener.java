/*
 * Callback told of each new DeviceState2 through onStateChanged.
 */
package app.state2;

import app.device.state.DeviceState2;

public interface Listener {
    void onStateChanged(DeviceState2 deviceState2);
}
