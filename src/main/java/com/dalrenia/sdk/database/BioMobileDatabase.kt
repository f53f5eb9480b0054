/*
 * Room database base class exposing the device DAO, plus a shared, externally assigned instance
 * field.
 */
package com.dalrenia.sdk.database

import androidx.room.RoomDatabase
import app.data.dao.BioDeviceDao

abstract class BioMobileDatabase: RoomDatabase() {

    companion object {
        @JvmField
        var instance: BioMobileDatabase? = null
    }

    abstract fun getDeviceDao(): BioDeviceDao
}
