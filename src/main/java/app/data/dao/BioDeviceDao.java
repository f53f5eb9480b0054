/*
 * Suspending access to stored BioDevice sync records: clear all, read all or by bio id or user id,
 * get the last sync end time, and insert one record. Only beginTransaction is a plain blocking
 * call.
 */
package app.data.dao;

import com.dalrenia.sdk.models.BioDevice;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface BioDeviceDao {
	void beginTransaction();

	Object clearAll(Continuation<? super Unit> continuation);

	Object getAllDevices(Continuation<? super List<BioDevice>> continuation);

	Object getDevicesByBioId(String bioId, Continuation<? super List<BioDevice>> continuation);

	Object getDevicesByUserId(long userId, Continuation<? super List<BioDevice>> continuation);

	Object getLastSyncEndTime(String bioId, Continuation<? super Long> continuation);

	/**
	 * inScan is a boxed Boolean, so callers may pass null as well as true or false.
	 */
	Object insertSyncHistory(BioDevice bioDevice, Boolean inScan, Continuation<? super Unit> continuation);
}
