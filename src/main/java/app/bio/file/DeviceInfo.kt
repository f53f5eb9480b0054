/*
 * Groups device identity, version, time and battery fields.
 */
package app.bio.file

data class DeviceInfo(
  val battery: Int,
  val mcuVersion: String,
  val userId: Long,
  val deviceId: String,
  val apiVersion: Int,
  val manufacturerId: Int,
  val vendorId: Short,
  val timeZone: Int,
  var timeStamp: Int,
  val checksum: Long
) {
  /**
   * Declared outside the constructor, so equals, hashCode and copy ignore it.
   */
  var lastSeen: Long = 0

}
