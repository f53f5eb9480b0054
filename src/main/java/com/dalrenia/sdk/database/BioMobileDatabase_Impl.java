/*
 * Room database at schema version 1 with the single table sync_history. It creates that table on
 * first open and reports changes to that table for invalidation. It builds one shared
 * SyncHistoryDaoImpl on first request.
 */
package com.dalrenia.sdk.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.data.dao.BioDeviceDao;
import app.data.room.SyncHistoryDaoImpl;

/**
 * The concrete database that Room.databaseBuilder looks up by this name: one table,
 * sync_history, read and written by SyncHistoryDaoImpl.
 */
public final class BioMobileDatabase_Impl extends BioMobileDatabase {
	private volatile BioDeviceDao deviceDao;

	@Override
	protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
		SupportSQLiteOpenHelper.Callback callback = new SupportSQLiteOpenHelper.Callback(1) {
			@Override
			public void onCreate(SupportSQLiteDatabase db) {
				// Only is_background, firmware and time_offset may be null; id is AUTOINCREMENT,
				// so a deleted row's id is not given out again.
				db.execSQL("CREATE TABLE IF NOT EXISTS `sync_history` (`bio_id` TEXT NOT NULL, `device_id` TEXT NOT NULL, `user_id` INTEGER NOT NULL, `sync_start_time` INTEGER NOT NULL, `sync_end_time` INTEGER NOT NULL, `sync_progress` INTEGER NOT NULL, `sync_duration` INTEGER NOT NULL, `uploaded_bytes` INTEGER NOT NULL, `transfer_rate` REAL NOT NULL, `is_background` INTEGER, `firmware` TEXT, `time_offset` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
			}

			// Nothing runs on upgrade, so a version above 1 leaves an existing table as it is.
			@Override
			public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
				.name(config.name).callback(callback).build());
	}

	@Override
	protected InvalidationTracker createInvalidationTracker() {
		return new InvalidationTracker(this, "sync_history");
	}

	@Override
	public void clearAllTables() {
		// Empties the table but keeps its schema.
		getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `sync_history`");
	}

	@Override
	public BioDeviceDao getDeviceDao() {
		// Double-checked locking: the volatile field lets other threads see a fully built DAO, and
		// the outer check skips the lock once it exists.
		if (deviceDao == null) {
			synchronized (this) {
				if (deviceDao == null) {
					deviceDao = new SyncHistoryDaoImpl(this);
				}
			}
		}
		return deviceDao;
	}
}
