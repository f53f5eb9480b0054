/*
 * Static helpers that turn SDK BioDevice objects and event names into the JSON that PxBio sends to
 * JavaScript. getDataObject builds the {"event": name} envelope that each event starts from.
 * getDeviceData and getSyncInfoData flatten a device, and both use the two formatters for times
 * and durations. Numbers are emitted as strings. If filling an object fails, the error is logged
 * and the partly filled object is returned.
 */
package com.renvetra.plugins.PxBio;

import android.util.Log;

import com.dalrenia.sdk.models.BioDevice;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class PxBioHelper {
    public static final String ERR_TAG = "PXBio_Error";

    public static JSONObject getDataObject(PxBio.Events event){
        JSONObject data = new JSONObject();
        try{
            // Uses the enum constant's name, for example Events.error gives {"event":"error"}.
            data.put("event", event.toString());
        }catch (Exception ex){
            Log.d(ERR_TAG, "getDataObject:"+ex.toString());
        }
        return data;
    }

    public static JSONObject getDeviceData(BioDevice device)
    {
      // A null device yields an empty object rather than an exception.
      if(device == null)
        return new JSONObject();

        JSONObject data = new JSONObject();
        try{
            // Both forms are sent: "bioId" without hyphens and "_bioId" as the SDK gives it.
            data.put("bioId", device.getBioId().replace("-", ""));
            data.put("_bioId", device.getBioId());
            data.put("state", device.getDeviceState().toString().toLowerCase());
            data.put("lastSyncTime", timeIntervalToDateString(device.getLastSyncTime()));
            // A field with no SDK source is sent as an empty string, so the key is still present
            // for the JavaScript side.
            data.put("name", "");
            data.put("syncDuration", getSyncDurationInString(device.getSyncDuration()));
            data.put("syncProgress", Double.toString(device.getSyncProgress()));
            data.put("syncTime", timeIntervalToDateString(device.getSyncStartTime()));
            data.put("uploadedBytes", Long.toString(device.getUploadedBytes()));
        }catch (Exception ex){
          Log.d(ERR_TAG, "getDeviceData:"+ex.toString());
        }
        return data;
    }

    public static JSONObject getSyncInfoData(BioDevice device)
    {
      if(device == null)
        return new JSONObject();

        JSONObject data = new JSONObject();
        try{
            data.put("bioId", device.getBioId().replace("-", ""));
            data.put("_bioId", device.getBioId());
            data.put("deviceId", "");
            // A null firmware becomes "" so the key is kept.
            data.put("firmware", device.getFirmware() == null ? "" : device.getFirmware());
            data.put("isBackground", device.isBackground().toString());
            data.put("lastModified", timeIntervalToDateString(device.getLastSyncTime()));
            data.put("syncDuration", getSyncDurationInString(device.getSyncDuration()));
            data.put("syncEndTime", "");
            data.put("syncProgress", Double.toString(device.getSyncProgress()));
            data.put("syncStartTime", timeIntervalToDateString(device.getSyncStartTime()));
            data.put("timeOffset", Long.toString(device.getTimeOffset()));
            data.put("transferRate", Float.toString(device.getTransferRate()));
            data.put("uploadedBytes", Long.toString(device.getUploadedBytes()));
            data.put("userId", "");
        }catch (Exception ex){
          Log.d(ERR_TAG, "getSyncInfoData:"+ex.toString());
        }
        return data;
    }

    /**
     * Input is milliseconds since the epoch, as BioDevice keeps its times.
     * The result is shown in the device's default time zone with a 24-hour clock.
     */
    public static String timeIntervalToDateString(long timeStamp)
    {
        // A new formatter is made per call, so SDK callbacks never share a SimpleDateFormat, which
        // is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        return sdf.format(new Date(timeStamp));
    }

    /**
     * Formats milliseconds as HH:MM:SS, for example 3725000 becomes "01:02:05". Hours never wrap at
     * 24, so 90061000 becomes "25:01:01".
     */
    public static String getSyncDurationInString(long millis)
    {
        // Integer division drops the sub-second part, for example 1999 ms gives "00:00:01".
        long seconds = millis / 1000;
        String hours = String.format("%02d", (seconds)/3600);
        String minutes = String.format("%02d", ((seconds) % 3600)/60);
        String remainingSeconds = String.format("%02d", (seconds) % 60);

        return hours+":"+minutes+":"+remainingSeconds;
    }
}
