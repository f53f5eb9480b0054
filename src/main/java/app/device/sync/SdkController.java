/*
 * Controller between the app and the device SDK. It mixes suspending commands (connect,
 * disconnect, fetch devices within a timeout, read the time offset, flush the queue, set MTU size
 * and scan duration, stop all sessions) with plain on-methods for discovery, characteristic reads,
 * connection-state changes, queued device lists, scan start and stop, and sync actions.
 * Non-suspending calls cover firmware version, connection check, device removal, cancel, state
 * clearing and release.
 */
package app.device.sync;

import app.bio.file.PayloadAssembler;
import app.state2.Action;

import com.dalrenia.sdk.enums.ConnectionState;
import com.dalrenia.sdk.models.BioDevice;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface SdkController {
  Object connectDevice(BioDevice bioDevice, boolean autoConnect, Continuation<? super Unit> continuation);

  Object disconnect(Continuation<? super Unit> continuation);

  Object fetchBioDevices(long timeout, Continuation<? super List<BioDevice>> continuation);

  String getFirmwareVersion();

  Object getTimeOffset(Continuation<? super Long> continuation);

  void onBioDeviceDiscovered(BioDevice bioDevice);

  /**
   * Each read hands over its raw bytes together with a PayloadAssembler.
   */
  void onCharacteristicRead(PayloadAssembler payloadAssembler, byte[] data);

  void onConnectionStateChanged(ConnectionState connectionState);

  void onQueuedBioDevicesReceived(List<BioDevice> devices);

  void onScanStarted();

  void onScanStopped();

  void onSyncEventReceived(Action action);

  void cancelAll();

  void clearState();

  Object flushQueue(Continuation<? super Unit> continuation);

  boolean isConnected();

  void removeDevice(BioDevice bioDevice);

  void release();

  /**
   * MTU size and scan duration are boxed Integers, so callers can pass null.
   */
  Object setMtuSize(Integer mtuSize, Continuation<? super Unit> continuation);

  Object setScanDuration(Integer duration, Continuation<? super Unit> continuation);

  Object stopAllSessions(Continuation<? super Unit> continuation);
}
