/*
 * Contract for the component that drives device scanning, connection and sync: scan and connect
 * controls, session start and reset, pause, resume, retry and stop, packet queueing and sending,
 * and setters for identity values (bio id, device id, user id, serial, token, name). Every method
 * is a plain blocking call. Only the getters return a value: the connected or selected BioDevice,
 * the scan mode, the connection state, or whether a sync is running.
 */
package app.device.sync;

import app.bio.file.BioFileInfo;
import app.bio.file.DeviceInfo;

import com.dalrenia.sdk.enums.ConnectionState;
import com.dalrenia.sdk.enums.ScanMode;
import com.dalrenia.sdk.models.BioDevice;

import java.util.List;

public interface BioDeviceListener {
	void cancel();

	void clearDeviceId(String deviceId);

	void clearDevices();

	void clearFileInfo(BioFileInfo fileInfo);

	void clearQueue();

	void close();

	void connect();

	void disconnect();

	void flush();

	BioDevice getConnectedDevice();

	ScanMode getConnectedScanMode();

	ConnectionState getConnectionState2();

	BioDevice getSelectedDevice();

	boolean isSyncing();

	void pause();

	/**
	 * queueData and sendData both take a list in which each element is one packet's raw bytes.
	 */
	void queueData(List<byte[]> packets);

	void resetSession();

	void resume();

	void retry();

	void scan();

	void sendData(List<byte[]> packets);

	void setAutoSync(boolean enabled);

	void setBioId(String bioId);

	void setDeviceId(String deviceId);

	void setDeviceInfo(DeviceInfo deviceInfo);

	void setDeviceName(String name);

	void setFileInfo(BioFileInfo fileInfo);

	/**
	 * setPairing takes two flags, enabled and persist.
	 */
	void setPairing(boolean enabled, boolean persist);

	void setScanMode(ScanMode scanMode);

	void setSerial(String serial);

	void setSyncEnabled(long timeout, boolean manualScan);

	void setToken(String token);

	void setUserId(String userId);

	void startScan();

	void startSession();

	void stop();

	void sync();

	void forgetDevice(BioDevice bioDevice);

	void selectDevice(BioDevice bioDevice);
}
