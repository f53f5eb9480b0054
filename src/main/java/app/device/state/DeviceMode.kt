/*
 * Device modes, each paired with an integer code from 0 to 3.
 */
package app.device.state

enum class DeviceMode(val code: Int) {
  MANUFACTURING(0),
  NOT_ACTIVATED(1),
  PATIENT_MONITORING(2),
  MONITORING_COMPLETE(3);
}
