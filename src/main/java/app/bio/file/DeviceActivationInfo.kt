/*
 * Activation state of a device, with its activation, remaining-life and end times.
 */
package app.bio.file

import app.device.state.DeviceMode

data class DeviceActivationInfo(
  val state: DeviceMode?,
  val activationTime: Int,
  val activeLifeRemaining: Short,
  val projectedEndTime: Int,
)
