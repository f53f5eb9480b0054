/*
 * Enum of three device states whose ordinals run READY, NOT_READY, CONNECTED.
 */
package app.device.state;

public enum DeviceState2 {
	READY,
	NOT_READY,
	CONNECTED
}
