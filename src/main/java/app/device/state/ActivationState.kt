/*
 * Activation states with integer codes; NONE is -1 and the others run from 0 to 2.
 */
package app.device.state

enum class ActivationState(val code: Int) {
  NONE(-1),
  NOT_ACTIVATED(0),
  ACTIVATED_AND_SHOULD_BE_SYNCED(1),
  ACTIVATED_AND_SYNCED_RECENTLY(2),
  ;
}
