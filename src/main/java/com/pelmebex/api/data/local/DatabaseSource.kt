package com.pelmebex.api.data.local

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.pelmebex.api.data.local.dao.CatchDao
import com.pelmebex.api.data.local.dao.DownloadDao

abstract class DatabaseSource : RoomDatabase() {

    abstract fun catchDao(): CatchDao
    abstract fun downloadDao(): DownloadDao


    companion object {
        // Singleton prevents multiple instances of database opening at the same time
        @Volatile
        private var instance: DatabaseSource? = null
        private val LOCK = Any()

        /**
         * Double-checked locking: the volatile read skips the lock once an instance exists, and
         * the second check inside the lock stops two threads that both saw null from each building
         * a database.
         */
        operator fun invoke(mContext: Context) = instance?: synchronized(LOCK) {
            // build the database and keep it as the shared instance
            instance ?: createDatabase(mContext).also {
                instance = it
            }
        }

        /**
         * Existing rows get isRented 0, and the new column must stay INTEGER NOT NULL so that the
         * version 3 schema check accepts upgraded files.
         */
        val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Add a new column with a default value
                database.execSQL("ALTER TABLE DownloadEntity ADD COLUMN isRented INTEGER NOT NULL DEFAULT 0")
            }
        }

        // create the dbs on build
        private fun createDatabase(mContext: Context): DatabaseSource {
            // Any version step without a registered migration drops and recreates every table, so
            // stored rows are lost.
            return Room.databaseBuilder(
                mContext.applicationContext,
                DatabaseSource::class.java,
                "mangoLocal.db"
            ).addMigrations(MIGRATION_2_3)
                .fallbackToDestructiveMigration()
                .build()
        }
    }

}
