/*
 * Bridges a Cordova JavaScript layer to the bio-device SDK's BioService. initialize starts and
 * binds the service, and the ServiceConnection stores the binder and registers mDalreNiaCallback
 * on it. execute maps each action string to one binder call and answers at once, with either a
 * direct value or a bare success. Request-style actions deliver their data later as events. Each
 * non-empty SDK callback builds a JSON object tagged with an Events name and pushes it through the
 * context saved by setHandler, which is kept open for further events.
 */
package com.renvetra.plugins.PxBio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.dalrenia.sdk.DalreNiaCallback;
import com.dalrenia.sdk.BioService;
import com.dalrenia.sdk.enums.ConnectionState;
import com.dalrenia.sdk.enums.ScanMode;
import com.dalrenia.sdk.exceptions.BISError;
import com.dalrenia.sdk.models.BioDevice;

import java.util.Hashtable;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PxBio extends CordovaPlugin {
  /**
   * Replaced on every execute call, so it refers to the request being handled now; the SDK
   * callbacks never use it.
   */
  private CallbackContext callbackContext;
  /**
   * Id passed to the most recent getLastSyncTime request; onLastSyncTimeReceived attaches it to
   * the result because that callback only delivers the time.
   */
  private String lastSyncTimeRequestBioId = "";

  /**
   * Long-lived context registered by the setHandler action; every event is sent through it with
   * keepCallback set, and events are dropped while it is null.
   */
  CallbackContext resultCallbackContext;

  /**
   * Set in onServiceConnected and cleared in onServiceDisconnected; the binder-backed actions in
   * execute need it to be non-null.
   */
  private BioService.BioServiceBinder mBioServiceBinder = null;

  @Override
  public void initialize(CordovaInterface cordova, CordovaWebView webView) {
    super.initialize(cordova, webView);
    // Skips binding when a binder is already held, so a repeated initialize does not start another
    // bind.
    if (mBioServiceBinder == null) {
      bindBioService();
    }
  }

  @Override
  public void onDestroy() {
    // The binding ends with the plug-in; the started service keeps running.
    unbindBioService();
    super.onDestroy();
  }

  @Override
  public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
    this.callbackContext = callbackContext;

    if (action.equals("setHandler")) {
      // No result is sent here; the context stays pending so onChanging can keep pushing events
      // through it.
      this.resultCallbackContext = this.callbackContext;
      return true;
    } else if(action.equals("getConnectionState")){
      // Sends the state's toString in lower case as a plain string.
      this.callbackContext.success(getConnectionState().toString().toLowerCase());
      return true;
    } else if(action.equals("getQueuedBioDevices")){
      // Only asks for the list; the devices arrive later as an onQueuedBioDevicesReceived event,
      // so this success carries no data.
      getQueuedBioDevices();
      this.callbackContext.success();
      return true;
    } else if(action.equals("isScanning")){
      // The boolean goes back as the string "true" or "false", not as a JSON boolean.
      this.callbackContext.success(Boolean.toString(isScanning()));
      return true;
    } else if(action.equals("getPairedBioDevice")){
      // When getPairedDevice returns null, getDeviceData turns it into an empty JSON object.
      this.callbackContext.success(getPairedBioDevice());
      return true;
    } else if(action.equals("getSdkVersion")){
      this.callbackContext.success(getSdkVersion());
      return true;
    } else if(action.equals("getFirmwarePlatformVersion")){
      this.callbackContext.success(getFirmwarePlatformVersion());
      return true;
    } else if(action.equals("getDeviceConfigurationName")){
      this.callbackContext.success(getDeviceConfigurationName());
      return true;
    } else if(action.equals("startScan")){
      startScan();
      this.callbackContext.success();
      return true;
    } else if(action.equals("stopScan")){
      stopScan();
      this.callbackContext.success();
      return true;
    }  else if(action.equals("setScanMode")){
      // Starts as "" so a missing argument falls through to the "invalid mode" error.
      Object mode = "";
      if(data.length() > 0){
        mode = data.get(0);
      }
      if(mode != null){
        if(mode.toString() == null || mode.toString().isEmpty()){}
        else{
          mode = mode.toString();
        }
      } else {
        mode="";
      }

      // Matching ignores case: "Pairing" selects PAIRING, while "" or any other word yields the
      // "invalid mode" error.
      if ("normal".equals(mode.toString().toLowerCase())) {
        setScanMode(ScanMode.NORMAL);
        callbackContext.success();
      } else if ("pairing".equals(mode.toString().toLowerCase())) {
        setScanMode(ScanMode.PAIRING);
        this.callbackContext.success();
      } else {
        this.callbackContext.error("invalid mode");
      }
      return true;
    }  else if(action.equals("getBioDeviceSyncHistory")){
      // isNull is true for a missing index as well as an explicit null, so both reach the "invalid
      // bio id" error.
      String bioId = data.isNull(0) ? "" : data.getString(0);
      if(bioId.isEmpty()){
        this.callbackContext.error("invalid bio id");
      } else {
        // The history comes back later as an onSyncHistoryReceived event.
        getBioDeviceSyncHistory(bioId);
        this.callbackContext.success();
      }
      return true;
    }  else if(action.equals("getPreviouslyConnectedDevices")){
      // The devices arrive later as an onPreviouslyConnectedDevicesReceived event.
      getPreviouslyConnectedDevices();
      this.callbackContext.success();
      return true;
    }  else if(action.equals("verifyBioId")){
      String bioId = "";
      try {
        // Without an argument bioId stays empty and the request is rejected.
        if(data.length() > 0){

          bioId = data.getString(0);
        }

        if(bioId == null || bioId.isEmpty()){
          callbackContext.error("invalid bio id");
        } else {
          // The outcome arrives as a bioDeviceVerified event; this success only confirms the
          // request was made.
          verifyBioId(bioId);
          this.callbackContext.success();
        }
      } catch (Exception ex) {
        Log.d(PxBioHelper.ERR_TAG, "getLastSyncTime:"+ex.toString());
        callbackContext.error("invalid bio id");
      }
      return true;
    }  else if(action.equals("setScheduleLocalNotification")){
      boolean isEnabled = false;
      try {
        // A missing argument disables notifications; a value that cannot be read as a boolean
        // throws and yields "invalid value".
        if(data.length() > 0){
          isEnabled = data.getBoolean(0);
        }
        setScheduleLocalNotification(isEnabled);
        this.callbackContext.success();
      } catch (Exception ex) {
        Log.d(PxBioHelper.ERR_TAG, "setScheduleLocalNotification:"+ex.toString());
        this.callbackContext.error("invalid value");
      }
      return true;
    }  else if(action.equals("reset")){
      boolean clearSyncHistory = false;
      try {
        if(data.length() > 0){
          // Defaults to false, so reset with no argument keeps the sync history.
          clearSyncHistory = data.getBoolean(0);
        }
        reset(clearSyncHistory);
        this.callbackContext.success();
      } catch (Exception ex) {
        Log.d(PxBioHelper.ERR_TAG, "reset:"+ex.toString());
        this.callbackContext.error("invalid value");
      }
      return true;
    }  else if(action.equals("getLastSyncTime")){
      String bioId = "";
      try {
        if(data.length() > 0){
          bioId = data.getString(0);
        }

        if(bioId == null || bioId.isEmpty()){
          callbackContext.error("invalid bio id");
        } else {
          // The time arrives as an onLastSyncTimeReceived event tagged with this id.
          getLastSyncTime(bioId);
          this.callbackContext.success();
        }
      } catch (Exception ex) {
        Log.d(PxBioHelper.ERR_TAG, "getLastSyncTime:"+ex.toString());
        this.callbackContext.error("invalid bio id");
      }
      return true;
    } else {
      // Returning false tells Cordova the action is unknown.
      return false;
    }
  }

  //#region DalreNiaSDK
  private ConnectionState getConnectionState() {
    return mBioServiceBinder.getConnectionState();
  }

  private void getQueuedBioDevices() {
    mBioServiceBinder.getQueuedBioDevices();
  }

  private boolean isScanning() {
    return mBioServiceBinder.isScanning();
  }

  private JSONObject getPairedBioDevice() {
    return PxBioHelper.getDeviceData(mBioServiceBinder.getPairedDevice());
  }

  private String getSdkVersion() {
    return mBioServiceBinder.getTargetSDKVersion();
  }

  private String getFirmwarePlatformVersion() {
    return mBioServiceBinder.getFirmwarePlatformVersion();
  }

  private String getDeviceConfigurationName() {
    return mBioServiceBinder.getDeviceConfigurationName();
  }

  private void startScan() {
    mBioServiceBinder.startScan(null, false);
  }

  private void stopScan() {
    mBioServiceBinder.stopScan();
  }

  private void setScanMode(ScanMode mode) {
    mBioServiceBinder.setScanMode(mode);
  }

  private void getBioDeviceSyncHistory(String bioId) {
    // Repeats the check that execute makes, so an empty id never reaches the binder.
    if (bioId != null && !bioId.isEmpty()) {
      mBioServiceBinder.getBioDeviceSyncHistory(bioId);
    }
  }

  private void getPreviouslyConnectedDevices() {
    mBioServiceBinder.getPreviouslyConnectedDevices();
  }

  private void verifyBioId(String bioId) {
    if (bioId != null && !bioId.isEmpty()) {
      mBioServiceBinder.verifyBioId(bioId);
    }
  }

  private void setScheduleLocalNotification(boolean isEnabled) {
    mBioServiceBinder.enableNotification(isEnabled);
  }

  private void reset(boolean clearSyncHistory) {
    mBioServiceBinder.reset(clearSyncHistory);
  }

  private void getLastSyncTime(String bioId) {
    if(bioId != null && !bioId.isEmpty())
    {
      // Recorded before the request so the id is already in place when onLastSyncTimeReceived
      // fires; a newer request overwrites it.
      this.lastSyncTimeRequestBioId = bioId;
      mBioServiceBinder.getLastSyncTime(bioId);
    }
    else{
      // Clears the stored id so a later time event is not tagged with an older one.
      this.lastSyncTimeRequestBioId = "";
    }
  }
  //#endregion

  //#region Bind Service
  private void bindBioService() {
    Intent bioServiceIntent = new Intent(this.cordova.getActivity(), BioService.class);
    // The same intent, with EXTRA_AUTO_SCAN set to true, is used for both the start and the bind.
    bioServiceIntent.putExtra("EXTRA_AUTO_SCAN", true);

    // startService runs first so the service is started as well as bound; BIND_AUTO_CREATE on the
    // next line creates it if it does not exist yet.
    cordova.getContext().startService(bioServiceIntent);
    cordova.getContext().bindService(bioServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
  }

  private void unbindBioService() {
    try {
      // unbindService throws IllegalArgumentException when the connection is not bound, so the
      // exception is logged rather than escaping from onDestroy.
      cordova.getContext().unbindService(mServiceConnection);
    } catch (Exception ex) {
      Log.d("BxBio", ex.toString());
    }
  }

  private ServiceConnection mServiceConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
      // The cast only works when the service returns a BioServiceBinder from onBind in the same
      // process.
      mBioServiceBinder = (BioService.BioServiceBinder) iBinder;
      // Until this registration runs, no SDK event reaches onChanging.
      mBioServiceBinder.setBioServiceCallback(mDalreNiaCallback);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
      // Android calls this when the service's process is lost, not on unbind; the binder stays
      // null until Android reconnects.
      mBioServiceBinder = null;
    }
  };
  //#endregion

  //#region Handler

  private final DalreNiaCallback mDalreNiaCallback = new DalreNiaCallback() {
    // Shared sink for all events: wraps the object in an OK result with keepCallback so the stored
    // JavaScript callback can fire again.
    private void onChanging(JSONObject jsonObject){
      if(resultCallbackContext != null){
        PluginResult result = new PluginResult(PluginResult.Status.OK, jsonObject);
        result.setKeepCallback(true);
        resultCallbackContext.sendPluginResult(result);
      }
    }

    @Override
    public void onConnectionStateChanged(ConnectionState connectionState) {
      // Resulting payload: {"event":"connectionChanged","state":"<enum name in lower case>"}.
      JSONObject data = PxBioHelper.getDataObject(Events.connectionChanged);
      try{
        data.put("state", connectionState.name().toLowerCase());
      }catch (Exception ex){
        Log.d(PxBioHelper.ERR_TAG, "onConnectionStateChanged:"+ex.toString());
      }
      onChanging(data);
    }

    @Override
    public void onError(BISError error) {
      JSONObject data = PxBioHelper.getDataObject(Events.error);
      try{
        // General errors use the keys "code" and "description", while firmware failures use
        // "errorCode" and "errorDescription".
        data.put("code", error.getErrorCode());
        data.put("description", error.getErrorMessage());
      }catch (Exception ex){
        Log.d(PxBioHelper.ERR_TAG, "onError:"+ex.toString());
      }
      onChanging(data);
    }

    @Override
    public void onBioDeviceDiscovered(BioDevice bioDevice) {
      JSONObject data = PxBioHelper.getDataObject(Events.deviceDiscovered);
      try{
        data.put("bioDevice", PxBioHelper.getDeviceData(bioDevice));
      }catch (Exception ex){
        Log.d(PxBioHelper.ERR_TAG, "onBioDeviceDiscovered:"+ex.toString());
      }
      onChanging(data);
    }

    @Override
    public void onBioDeviceStateChanged(BioDevice bioDevice) {
      JSONObject data = PxBioHelper.getDataObject(Events.deviceStateChanged);
      try{
        data.put("bioDevice", PxBioHelper.getDeviceData(bioDevice));
      }catch (Exception ex){
        Log.d(PxBioHelper.ERR_TAG, "onBioDeviceStateChanged:"+ex.toString());
      }
      onChanging(data);
    }

    @Override
    public void onBioSyncProgressChanged(BioDevice bioDevice) {
      JSONObject data = PxBioHelper.getDataObject(Events.syncProgressChanged);
      try{
        data.put("bioDevice", PxBioHelper.getDeviceData(bioDevice));
      }catch (Exception ex){
        Log.d(PxBioHelper.ERR_TAG, "onBioSyncProgressChanged:"+ex.toString());
      }
      onChanging(data);
    }

    @Override
    public void onScanStarted() {
      JSONObject data = PxBioHelper.getDataObject(Events.scanStatusChanged);
      try{
        data.put("state", "started");
      }catch (Exception ex){
        Log.d(PxBioHelper.ERR_TAG, "onScanStarted:"+ex.toString());
      }
      onChanging(data);
    }

    @Override
    public void onScanStopped() {
      JSONObject data = PxBioHelper.getDataObject(Events.scanStatusChanged);
      try{
        data.put("state", "stopped");
      }catch (Exception ex){
        Log.d(PxBioHelper.ERR_TAG, "onScanStopped:"+ex.toString());
      }
      onChanging(data);
    }

    @Override
    public void onFirmwareUpdateProgressChanged(String firmwareVersion, double percentage) {
      JSONObject data = PxBioHelper.getDataObject(Events.updateProgressChanged);
      try{
        // The percentage is sent as a string, and bioId is sent empty because this callback gives
        // no device.
        data.put("percentage", Double.toString(percentage));
        data.put("firmwareVersion", firmwareVersion);
        data.put("bioId", "");
      }catch (Exception ex){
        Log.d(PxBioHelper.ERR_TAG, "onFirmwareUpdateProgressChanged:"+ex.toString());
      }
      onChanging(data);
    }

    @Override
    public void onFirmwareUpdateFailed(BISError error) {
      JSONObject data = PxBioHelper.getDataObject(Events.updateFailed);
      try{
        data.put("errorCode", error.getErrorCode());
        data.put("errorDescription", error.getErrorMessage());
      }catch (Exception ex){
        Log.d(PxBioHelper.ERR_TAG, "onFirmwareUpdateFailed:"+ex.toString());
      }
      onChanging(data);
    }

    @Override
    public void onFirmwareUpdateSuccessful() {
      onChanging(PxBioHelper.getDataObject(Events.updateSuccessful));
    }

    @Override
    public void onDeviceActivationSuccessful() {
      onChanging(PxBioHelper.getDataObject(Events.deviceActivationSuccessful));
    }

    @Override
    public void onDeviceActivationFailed() {
      onChanging(PxBioHelper.getDataObject(Events.deviceActivationFailed));
    }

    @Override
    public void onQueuedBioDevicesReceived(List<BioDevice> list) {
      JSONArray result = new JSONArray();
      // An empty list still sends an event, with an empty "result" array.
      for (BioDevice item : list)
      {
        result.put(PxBioHelper.getDeviceData(item));
      }
      JSONObject data = PxBioHelper.getDataObject(Events.onQueuedBioDevicesReceived);
      try{
        data.put("result", result);
      }catch (Exception ex){
        Log.d(PxBioHelper.ERR_TAG, "onQueuedBioDevicesReceived:"+ex.toString());
      }
      onChanging(data);
    }

    @Override
    public void onSyncHistoryReceived(List<BioDevice> list) {
      JSONArray result = new JSONArray();
      for (BioDevice item : list)
      {
        // Sync history and previously connected devices use the fuller getSyncInfoData format,
        // while queued devices use getDeviceData.
        result.put(PxBioHelper.getSyncInfoData(item));
      }
      JSONObject data = PxBioHelper.getDataObject(Events.onSyncHistoryReceived);
      try{
        data.put("result", result);
      }catch (Exception ex){
        Log.d(PxBioHelper.ERR_TAG, "onSyncHistoryReceived:"+ex.toString());
      }
      onChanging(data);
    }

    @Override
    public void onPreviouslyConnectedDevicesReceived(List<BioDevice> list) {
      JSONArray result = new JSONArray();
      for (BioDevice item : list)
      {
        result.put(PxBioHelper.getSyncInfoData(item));
      }
      JSONObject data = PxBioHelper.getDataObject(Events.onPreviouslyConnectedDevicesReceived);
      try{
        data.put("result", result);
      }catch (Exception ex){
        Log.d(PxBioHelper.ERR_TAG, "onPreviouslyConnectedDevicesReceived:"+ex.toString());
      }
      onChanging(data);
    }

    @Override
    public void onVerifyBioId(int status, String deviceId, String deviceType, BISError error) {
      JSONObject data = PxBioHelper.getDataObject(Events.bioDeviceVerified);
      try{
        JSONObject obj = new JSONObject();
        obj.put("status", Integer.toString(status));
        obj.put("device_id", deviceId);
        obj.put("device_type", deviceType);

        // The "error" key appears only when the SDK supplies an error; status is sent as a string.
        if(error != null){
          Hashtable<String, Object> errJson = new Hashtable<>();
          errJson.put("code", error.getErrorCode());
          errJson.put("description", error.getErrorMessage());
          obj.put("error", new JSONObject(errJson));
        }
        data.put("result", obj);
      }catch (Exception ex){
        Log.d(PxBioHelper.ERR_TAG, "onVerifyBioId:"+ex.toString());
      }
      onChanging(data);
    }

    @Override
    public void onLastSyncTimeReceived(long lastSyncTime) {
      JSONObject data = PxBioHelper.getDataObject(Events.onLastSyncTimeReceived);
      try{
        data.put("result", PxBioHelper.timeIntervalToDateString(lastSyncTime));
        // Hyphens are stripped to match the "bioId" field that getDeviceData builds, for example
        // "ab-12-cd" becomes "ab12cd".
        data.put("bioId", lastSyncTimeRequestBioId.replace("-", ""));
      }catch (Exception ex){
        Log.d(PxBioHelper.ERR_TAG, "onLastSyncTimeReceived:"+ex.toString());
      }
      onChanging(data);
    }

    @Override
    public void onBioHubIdReceived(String bioHubId) {

    }

    @Override
    public void onSyncHistoryCSVGenerated(String csvName, Uri csvFileUri) {

    }


  };
  //#endregion

  enum Events {
    /**
     * Each constant's name is sent verbatim as the "event" value, so renaming one changes what the
     * JavaScript side receives.
     */
    connectionChanged,
    error,
    deviceDiscovered,
    deviceStateChanged,
    syncProgressChanged,
    scanStatusChanged,
    updateProgressChanged,
    updateFailed,
    updateSuccessful,
    deviceActivationSuccessful,
    deviceActivationFailed,
    bioDeviceVerified,
    onQueuedBioDevicesReceived,
    onSyncHistoryReceived,
    onPreviouslyConnectedDevicesReceived,
    onLastSyncTimeReceived
  }
}
