/*
 * Exposes a Listener and a BioDeviceListener model, and accepts DeviceState2 values through
 * dispatch.
 */
package app.state2;

import app.device.state.DeviceState2;
import app.device.sync.BioDeviceListener;

public interface StateHolder {
    Listener getListener();

    BioDeviceListener getModel();

    void dispatch(DeviceState2 deviceState2);
}
