/*
 * Implements BioDeviceDao over the Room table sync_history. On insert, SyncHistoryKt turns a
 * BioDevice into a SyncHistory row, which the insertion adapter binds to a 13-column INSERT; reads
 * run raw SQL and map each row back through SyncHistoryKt.toBioDevice. The constructor builds the
 * insertion adapter and the shared delete statement once, and every call reuses them on the one
 * database.
 */
package app.data.room;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.dao.BioDeviceDao;

import com.dalrenia.sdk.models.BioDevice;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class SyncHistoryDaoImpl implements BioDeviceDao {
	public final RoomDatabase database;
	public final EntityInsertionAdapter<SyncHistory> insertionAdapter;
	public final SharedSQLiteStatement deleteStatement;

	public SyncHistoryDaoImpl(RoomDatabase database) {
		this.database = database;
		// INSERT OR REPLACE makes a row whose key conflicts with a stored row replace that row
		// instead of failing the insert.
		this.insertionAdapter = new EntityInsertionAdapter<SyncHistory>(database) {
			@Override
			public String createQuery() {
				return "INSERT OR REPLACE INTO `sync_history` (`bio_id`,`device_id`,`user_id`,`sync_start_time`,`sync_end_time`,`sync_progress`,`sync_duration`,`uploaded_bytes`,`transfer_rate`,`is_background`,`firmware`,`time_offset`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
			}

			@Override
			public void bind(SupportSQLiteStatement statement, SyncHistory history) {
				String bioId = history.getBioId();
				if (bioId == null) {
					statement.bindNull(1);
				} else {
					statement.bindString(1, bioId);
				}
				String deviceId = history.getDeviceId();
				if (deviceId == null) {
					statement.bindNull(2);
				} else {
					statement.bindString(2, deviceId);
				}
				statement.bindLong(3, history.getUserId());
				statement.bindLong(4, history.getSyncStartTime());
				statement.bindLong(5, history.getSyncEndTime());
				statement.bindLong(6, history.getSyncProgress());
				statement.bindLong(7, history.getSyncDuration());
				statement.bindLong(8, history.getUploadedBytes());
				statement.bindDouble(9, history.getTransferRate());
				// SQLite has no boolean type, so true is stored as 1, false as 0, and null stays
				// NULL.
				Boolean isBackground = history.isBackground();
				Integer backgroundInt = null;
				if (isBackground != null) {
					backgroundInt = isBackground ? 1 : 0;
				}
				if (backgroundInt == null) {
					statement.bindNull(10);
				} else {
					statement.bindLong(10, backgroundInt.intValue());
				}
				String firmware = history.getFirmware();
				if (firmware == null) {
					statement.bindNull(11);
				} else {
					statement.bindString(11, firmware);
				}
				Long timeOffset = history.getTimeOffset();
				if (timeOffset == null) {
					statement.bindNull(12);
				} else {
					statement.bindLong(12, timeOffset.longValue());
				}
				Long recordId = history.getId();
				if (recordId == null) {
					statement.bindNull(13);
				} else {
					statement.bindLong(13, recordId.longValue());
				}
			}
		};
		// A SharedSQLiteStatement compiles its SQL once and hands out the same statement through
		// acquire and release.
		this.deleteStatement = new SharedSQLiteStatement(database) {
			@Override
			public String createQuery() {
				return "DELETE FROM sync_history";
			}
		};
	}


	// The suspending members below finish their work at once, on the caller's thread, and return the
	// result without suspending.
	@Override
	public void beginTransaction() {
		// Only begins a transaction on the shared database; ending it is left to the caller.
		database.beginTransaction();
	}

	@Override
	public Object clearAll(Continuation<? super Unit> continuation) {
		// The release in finally returns the shared statement even when the delete throws, so the
		// next clearAll can acquire it.
		SupportSQLiteStatement statement = deleteStatement.acquire();
		try {
			statement.executeUpdateDelete();
		} finally {
			deleteStatement.release(statement);
		}
		return Unit.INSTANCE;
	}

	// The newest row of each bio id.
	@Override
	public Object getAllDevices(Continuation<? super List<BioDevice>> continuation) {
		// The subquery keeps the highest id of each bio_id. For example, ids 3 and 7 for bio A and
		// id 5 for bio B give rows 7 and 5, in that order.
		return query("SELECT * FROM sync_history WHERE id IN (SELECT MAX(id) FROM sync_history GROUP BY bio_id) ORDER BY id DESC");
	}

	@Override
	public Object getDevicesByBioId(String bioId, Continuation<? super List<BioDevice>> continuation) {
		// Newest rows come first, since a higher id means a later insert.
		return query("SELECT * FROM sync_history WHERE bio_id = ? ORDER BY id DESC", bioId);
	}

	@Override
	public Object getDevicesByUserId(long userId, Continuation<? super List<BioDevice>> continuation) {
		return query("SELECT * FROM sync_history WHERE user_id = ? ORDER BY id DESC", userId);
	}

	// The end time of the bio id's last sync, 0 when it has none.
	@Override
	public Object getLastSyncEndTime(String bioId, Continuation<? super Long> continuation) {
		// try-with-resources closes the cursor both on return and on an exception.
		try (Cursor cursor = database.query("SELECT MAX(sync_end_time) FROM sync_history WHERE bio_id = ?", new Object[]{bioId})) {
			return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
		}
	}

	@Override
	public Object insertSyncHistory(BioDevice bioDevice, Boolean inScan, Continuation<? super Unit> continuation) {
		// Converts the device together with its inScan flag into a row, then inserts it through
		// the adapter.
		insertionAdapter.insert(SyncHistoryKt.toSyncHistory(bioDevice, inScan));
		return Unit.INSTANCE;
	}

	/**
	 * Runs raw SQL with positional arguments and maps every row to a BioDevice. No match gives an
	 * empty list, never null.
	 */
	private List<BioDevice> query(String sql, Object... args) {
		List<BioDevice> devices = new ArrayList<>();
		try (Cursor cursor = database.query(sql, args)) {
			while (cursor.moveToNext()) {
				// Column indexes are looked up by name, so the mapping does not depend on the
				// column order of SELECT *. A missing column throws IllegalArgumentException.
				int background = cursor.getColumnIndexOrThrow("is_background");
				int offset = cursor.getColumnIndexOrThrow("time_offset");
				// is_background and time_offset are checked with isNull first, so a NULL column
				// stays null instead of reading as 0 or false. Any stored is_background other than
				// 1 reads as false.
				devices.add(SyncHistoryKt.toBioDevice(new SyncHistory(
						cursor.getString(cursor.getColumnIndexOrThrow("bio_id")),
						cursor.getString(cursor.getColumnIndexOrThrow("device_id")),
						cursor.getLong(cursor.getColumnIndexOrThrow("user_id")),
						cursor.getLong(cursor.getColumnIndexOrThrow("sync_start_time")),
						cursor.getLong(cursor.getColumnIndexOrThrow("sync_end_time")),
						cursor.getInt(cursor.getColumnIndexOrThrow("sync_progress")),
						cursor.getLong(cursor.getColumnIndexOrThrow("sync_duration")),
						cursor.getLong(cursor.getColumnIndexOrThrow("uploaded_bytes")),
						cursor.getFloat(cursor.getColumnIndexOrThrow("transfer_rate")),
						cursor.isNull(background) ? null : cursor.getInt(background) == 1,
						cursor.getString(cursor.getColumnIndexOrThrow("firmware")),
						cursor.isNull(offset) ? null : cursor.getLong(offset),
						cursor.getLong(cursor.getColumnIndexOrThrow("id")))));
			}
		}
		return devices;
	}
}
