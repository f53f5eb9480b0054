/*
 * Carries a DeviceInfo; only ConnectedState2 uses it, calling setDeviceInfo.
 */
package app.state2

import app.bio.file.DeviceInfo

class DeviceInfoAction(val deviceInfo: DeviceInfo) : Action()
