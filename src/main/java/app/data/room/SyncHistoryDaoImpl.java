package app.data.room;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Holds one insert adapter and one delete statement, both bound to the database given at
 * construction.
 */
public final class SyncHistoryDaoImpl implements DeviceDao {
	public final RoomDatabase database;
	public final EntityInsertionAdapter<SyncHistory> insertionAdapter;
	public final SharedSQLiteStatement deleteStatement;

	public SyncHistoryDaoImpl(RoomDatabase database) {
		this.database = database;
		this.insertionAdapter = new EntityInsertionAdapter(database) {
			@Override
			public String createQuery() {
				// OR REPLACE means a row that conflicts on a unique key is replaced instead of
				// failing the insert.
				return "INSERT OR REPLACE INTO `sync_history` (`bio_id`,`device_id`,`user_id`,`sync_start_time`,`sync_end_time`,`sync_progress`,`sync_duration`,`uploaded_bytes`,`transfer_rate`,`is_background`,`firmware`,`time_offset`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
			}

			@Override
			public void bind(SupportSQLiteStatement statement, Object obj) {
				// Bind indices are 1-based and must match the column order of the query above. id
				// binds last, at index 13.
				SyncHistory history = (SyncHistory)obj;
				String bioId = history.bioId;
				if (bioId == null) {
					statement.bindNull(1);
				} else {
					statement.bindString(1, bioId);
				}
				String deviceId = history.deviceId;
				if (deviceId == null) {
					statement.bindNull(2);
				} else {
					statement.bindString(2, deviceId);
				}
				// Primitive fields always bind a value. Only boxed and String fields can bind
				// NULL.
				statement.bindLong(3, history.userId);
				statement.bindLong(4, history.syncStartTime);
				statement.bindLong(5, history.syncEndTime);
				statement.bindLong(6, history.syncProgress);
				statement.bindLong(7, history.syncDuration);
				statement.bindLong(8, history.uploadedBytes);
				statement.bindDouble(9, history.transferRate);
				// SQLite has no boolean type, so true is stored as 1 and false as 0. Null stays
				// NULL.
				Boolean isBackground = history.isBackground;
				Integer backgroundInt = null;
				if (isBackground != null) {
					boolean bgVar = isBackground;
					backgroundInt = bgVar ? 1 : 0;
				}
				if (backgroundInt == null) {
					statement.bindNull(10);
				} else {
					statement.bindLong(10, backgroundInt.intValue());
				}
				String firmware = history.firmware;
				if (firmware == null) {
					statement.bindNull(11);
				} else {
					statement.bindString(11, firmware);
				}
				Long timeOffset = history.timeOffset;
				if (timeOffset == null) {
					statement.bindNull(12);
				} else {
					statement.bindLong(12, timeOffset.longValue());
				}
				Long recordId = history.recordId;
				if (recordId == null) {
					statement.bindNull(13);
				} else {
					statement.bindLong(13, recordId.longValue());
				}
			}
		};
		// Has no WHERE clause, so every sync_history row is deleted. SharedSQLiteStatement reuses
		// the compiled statement.
		this.deleteStatement = new SharedSQLiteStatement(database) {
			@Override
			public String createQuery() {
				return "DELETE FROM sync_history";
			}
		};
	}

}
