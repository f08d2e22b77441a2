/*
 * Implements the Room database for DatabaseSource, so the open, migration and change-tracking
 * steps all run through this class. When Room opens the file, it uses the delegate's version and
 * identity hash to choose between creating the tables, running MIGRATION_2_3, or the destructive
 * fallback. Then it calls onOpen, which starts the invalidation tracker. On every open,
 * onValidateSchema compares the expected CatchEntity and DownloadEntity columns with what SQLite
 * reports. The CREATE statements, the validation maps and the migration therefore have to describe
 * the same tables.
 */
package com.pelmebex.api.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.pelmebex.api.data.local.dao.CatchDao
import com.pelmebex.api.data.local.dao.CatchDao_Impl
import com.pelmebex.api.data.local.dao.DownloadDao
import com.pelmebex.api.data.local.dao.DownloadDao_Impl
import kotlin.reflect.KClass

/**
 * Room's builder returns this concrete class, and each DAO is built at most once per database
 * instance.
 */
@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION"])
class DatabaseSource_Impl : DatabaseSource() {
  /**
   * The default lazy mode is synchronized, so two threads calling catchDao() for the first time
   * still get the same CatchDao_Impl.
   */
  private val _catchDao: Lazy<CatchDao> = lazy {
    CatchDao_Impl(this)
  }

  private val _downloadDao: Lazy<DownloadDao> = lazy {
    DownloadDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Version 3 matches the target of MIGRATION_2_3. The first hash is the one written to
    // room_master_table in createAllTables.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(3,
        "ca0faaf2fe6439d8f6a020fc2b11d27a", "7bbb79e4ec179581b15e9135a6c1e5d2") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // id uses AUTOINCREMENT, so SQLite never reuses the id of a deleted cache row.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `CatchEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT NOT NULL, `response` TEXT NOT NULL, `lastUpdatedTime` INTEGER NOT NULL)")
        // isRented is last and INTEGER NOT NULL, the same as the column MIGRATION_2_3 adds. Fresh
        // installs and upgraded files therefore end with the same 26 columns and both pass
        // validation.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `DownloadEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `workRequestID` TEXT NOT NULL, `downloadID` TEXT NOT NULL, `downloadUrl` TEXT NOT NULL, `expiryDate` TEXT NOT NULL, `videoID` TEXT NOT NULL, `videoName` TEXT NOT NULL, `videoImg` TEXT NOT NULL, `showID` TEXT NOT NULL, `showName` TEXT NOT NULL, `showImg` TEXT NOT NULL, `seasonName` TEXT NOT NULL, `localName` TEXT NOT NULL, `localPath` TEXT NOT NULL, `mediaDuration` TEXT NOT NULL, `downloadStatus` TEXT NOT NULL, `downloadedByte` TEXT NOT NULL, `totalByte` TEXT NOT NULL, `downloadSpeed` TEXT NOT NULL, `downloadTime` TEXT NOT NULL, `nextFlag` INTEGER NOT NULL, `encryptedIV` TEXT NOT NULL, `encryptedKey` TEXT NOT NULL, `isRadio` TEXT NOT NULL, `profileID` TEXT NOT NULL, `isRented` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // The fixed row id makes INSERT OR REPLACE overwrite the single hash row instead of adding
        // another one.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ca0faaf2fe6439d8f6a020fc2b11d27a')")
      }

      // This drops only the two entity tables and leaves room_master_table alone. Its row is
      // replaced when createAllTables runs again, and all downloads and cached responses are lost.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `CatchEntity`")
        connection.execSQL("DROP TABLE IF EXISTS `DownloadEntity`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      // The tracker must be initialised on each open, or observers of these tables would not hear
      // about writes.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Neither table is created as FTS, so there are no sync triggers to drop here, but the hook
      // still runs before each migration.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Each table's expected TableInfo is built and then compared with read(connection, name).
      // The first table that does not match returns false with an Expected/Found message, and any
      // later table is not checked. For example, a DownloadEntity without isRented reports 25
      // columns against the 26 expected here, so validation fails at the second table.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsCatchEntity: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The fourth argument is the primary-key position, 1 for id and 0 for every other column.
        // true matches NOT NULL in the CREATE statement.
        _columnsCatchEntity.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCatchEntity.put("url", TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCatchEntity.put("response", TableInfo.Column("response", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCatchEntity.put("lastUpdatedTime", TableInfo.Column("lastUpdatedTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The empty sets state that the table has no foreign keys or indices. An index added to
        // the table but not here would also cause a mismatch.
        val _foreignKeysCatchEntity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCatchEntity: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCatchEntity: TableInfo = TableInfo("CatchEntity", _columnsCatchEntity, _foreignKeysCatchEntity, _indicesCatchEntity)
        val _existingCatchEntity: TableInfo = read(connection, "CatchEntity")
        // This uses map equality, so the order in which columns were put into the map does not
        // matter.
        if (!_infoCatchEntity.equals(_existingCatchEntity)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |CatchEntity(com.pelmebex.api.data.local.entity.CatchEntity).
              | Expected:
              |""".trimMargin() + _infoCatchEntity + """
              |
              | Found:
              |""".trimMargin() + _existingCatchEntity)
        }
        // DownloadEntity is only checked after CatchEntity has matched.
        val _columnsDownloadEntity: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsDownloadEntity.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadEntity.put("workRequestID", TableInfo.Column("workRequestID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadEntity.put("downloadID", TableInfo.Column("downloadID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadEntity.put("downloadUrl", TableInfo.Column("downloadUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadEntity.put("expiryDate", TableInfo.Column("expiryDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadEntity.put("videoID", TableInfo.Column("videoID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadEntity.put("videoName", TableInfo.Column("videoName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadEntity.put("videoImg", TableInfo.Column("videoImg", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadEntity.put("showID", TableInfo.Column("showID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadEntity.put("showName", TableInfo.Column("showName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadEntity.put("showImg", TableInfo.Column("showImg", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadEntity.put("seasonName", TableInfo.Column("seasonName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadEntity.put("localName", TableInfo.Column("localName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadEntity.put("localPath", TableInfo.Column("localPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadEntity.put("mediaDuration", TableInfo.Column("mediaDuration", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadEntity.put("downloadStatus", TableInfo.Column("downloadStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadEntity.put("downloadedByte", TableInfo.Column("downloadedByte", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadEntity.put("totalByte", TableInfo.Column("totalByte", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadEntity.put("downloadSpeed", TableInfo.Column("downloadSpeed", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadEntity.put("downloadTime", TableInfo.Column("downloadTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadEntity.put("nextFlag", TableInfo.Column("nextFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadEntity.put("encryptedIV", TableInfo.Column("encryptedIV", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadEntity.put("encryptedKey", TableInfo.Column("encryptedKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadEntity.put("isRadio", TableInfo.Column("isRadio", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadEntity.put("profileID", TableInfo.Column("profileID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Type and nullability must match the ALTER TABLE statement in MIGRATION_2_3, or upgraded
        // files would fail this check.
        _columnsDownloadEntity.put("isRented", TableInfo.Column("isRented", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDownloadEntity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDownloadEntity: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoDownloadEntity: TableInfo = TableInfo("DownloadEntity", _columnsDownloadEntity, _foreignKeysDownloadEntity, _indicesDownloadEntity)
        val _existingDownloadEntity: TableInfo = read(connection, "DownloadEntity")
        if (!_infoDownloadEntity.equals(_existingDownloadEntity)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |DownloadEntity(com.pelmebex.api.data.local.entity.DownloadEntity).
              | Expected:
              |""".trimMargin() + _infoDownloadEntity + """
              |
              | Found:
              |""".trimMargin() + _existingDownloadEntity)
        }
        // Both tables matched, so Room can finish opening the database.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    // With no FTS shadow tables and no views, both maps stay empty and the tracker watches the two
    // tables only by name.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "CatchEntity", "DownloadEntity")
  }

  public override fun clearAllTables() {
    // This deletes the rows but keeps the tables and the schema. false says there are no foreign
    // keys to account for, which matches the empty foreign-key sets.
    super.performClear(false, "CatchEntity", "DownloadEntity")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Each DAO implementation reports the converter classes it needs, and Room matches them to
    // that DAO.
    _typeConvertersMap.put(CatchDao::class, CatchDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(DownloadDao::class, DownloadDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs are declared, so MIGRATION_2_3 is the only migration path.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * The list is empty, which leaves upgrades to the manual migrations and the destructive fallback
   * set in DatabaseSource.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * The first call builds the DAO through lazy, and later calls return the same object.
   */
  public override fun catchDao(): CatchDao = _catchDao.value

  public override fun downloadDao(): DownloadDao = _downloadDao.value
}
