/*
 * Persists and reads download records for a single DownloadEntity table through a RoomDatabase
 * connection, turning each entity into 26 bound columns on the way in and back into a
 * DownloadEntity on the way out. Writes go through an insert adapter that upserts a whole entity,
 * or through targeted UPDATE and DELETE statements keyed by downloadID. Reads return either the
 * first matching row or every matching row, filtered by downloadID, videoID, showID,
 * downloadStatus or profileID. Each call runs inside performSuspending, which suspends the caller
 * and hands it a connection. Each call also prepares its own statement and closes it in a finally
 * block, so calls share no state beyond the database handle.
 */
package com.pelmebex.api.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.pelmebex.api.data.local.entity.DownloadEntity
import kotlin.reflect.KClass

/**
 * Implements DownloadDao by mapping each method to one SQL statement. Column names are written out
 * in the SQL and in the read code, so renaming a field on DownloadEntity means changing the INSERT
 * column list, the bind positions and every getColumnIndexOrThrow lookup here together.
 */
@Suppress("unchecked_cast", "DEPRECATION", "REDUNDANT_PROJECTION")
public class DownloadDao_Impl(
  __db: RoomDatabase,
) : DownloadDao {
  /**
   * The database handle passed in at construction. Every method passes it to performSuspending to
   * get a connection, so this object owns no connection of its own and does not close the
   * database.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by insert, so the INSERT text and the bind mapping are defined
   * in exactly one place.
   */
  private val __insertAdapterOfDownloadEntity: EntityInsertAdapter<DownloadEntity>
  /**
   * The field is assigned before the adapter is built. The adapter does not read __db, but insert
   * later uses both, so both must be set before any method runs.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfDownloadEntity = object : EntityInsertAdapter<DownloadEntity>() {
      // Uses INSERT OR REPLACE, so an entity whose key collides with an existing row replaces that
      // row instead of failing. The first placeholder is wrapped in nullif(?, 0): a bound id of 0
      // becomes NULL, and SQLite then picks a new key when id is the table's integer primary key.
      // The list has 26 columns and 26 placeholders, and bind must fill them in the same order.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `DownloadEntity` (`id`,`workRequestID`,`downloadID`,`downloadUrl`,`expiryDate`,`videoID`,`videoName`,`videoImg`,`showID`,`showName`,`showImg`,`seasonName`,`localName`,`localPath`,`mediaDuration`,`downloadStatus`,`downloadedByte`,`totalByte`,`downloadSpeed`,`downloadTime`,`nextFlag`,`encryptedIV`,`encryptedKey`,`isRadio`,`profileID`,`isRented`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholder positions are 1-based and follow the column order in createQuery exactly.
      // Inserting a new column means shifting every later index by one, both here and in the query
      // text.
      protected override fun bind(statement: SQLiteStatement, entity: DownloadEntity) {
        // For example, an entity with id 0 binds 0, nullif turns it into NULL, and the row gets a
        // fresh key. An entity with id 7 binds 7 and replaces any existing row with key 7.
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.workRequestID)
        statement.bindText(3, entity.downloadID)
        statement.bindText(4, entity.downloadUrl)
        statement.bindText(5, entity.expiryDate)
        statement.bindText(6, entity.videoID)
        statement.bindText(7, entity.videoName)
        statement.bindText(8, entity.videoImg)
        statement.bindText(9, entity.showID)
        statement.bindText(10, entity.showName)
        statement.bindText(11, entity.showImg)
        statement.bindText(12, entity.seasonName)
        statement.bindText(13, entity.localName)
        statement.bindText(14, entity.localPath)
        statement.bindText(15, entity.mediaDuration)
        statement.bindText(16, entity.downloadStatus)
        statement.bindText(17, entity.downloadedByte)
        statement.bindText(18, entity.totalByte)
        statement.bindText(19, entity.downloadSpeed)
        statement.bindText(20, entity.downloadTime)
        // nextFlag is an Int on the entity, but SQLiteStatement only binds 64-bit integers, so it
        // is widened to Long. The read side narrows it back with toInt.
        statement.bindLong(21, entity.nextFlag.toLong())
        statement.bindText(22, entity.encryptedIV)
        statement.bindText(23, entity.encryptedKey)
        statement.bindText(24, entity.isRadio)
        statement.bindText(25, entity.profileID)
        // isRented is stored as an integer: true is written as 1 and false as 0. The read methods
        // treat any nonzero value as true, so a stored 5 also reads back as rented.
        val _tmp: Int = if (entity.isRented) 1 else 0
        statement.bindLong(26, _tmp.toLong())
      }
    }
  }

  /**
   * Passing false and true to performSuspending asks for a writable connection inside a
   * transaction. The adapter then prepares the INSERT, binds the entity and runs it, so an
   * existing row with the same key is overwritten as one atomic step.
   */
  public override suspend fun insert(downloadEntity: DownloadEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfDownloadEntity.insert(_connection, downloadEntity)
  }

  /**
   * Returns the first row whose downloadID equals the argument, or null when no row matches.
   * Nothing in the query restricts downloadID to one row, and there is no ORDER BY, so if several
   * rows share a downloadID the row returned is whichever SQLite yields first.
   */
  public override suspend fun getDownloadItemByDownloadID(downloadID: String): DownloadEntity? {
    // SELECT * returns every table column. Values are read by name through getColumnIndexOrThrow
    // rather than by position, so the table's physical column order does not matter here.
    val _sql: String = "SELECT * From DownloadEntity WHERE downloadID=?"
    // The arguments true and false request a read-only connection with no transaction. The
    // lambda's last expression, _result, becomes the method's return value.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The try/finally guarantees the prepared statement is closed even when a bind, a column
      // lookup or a getter throws. The exception still propagates to the caller after the close.
      try {
        var _argIndex: Int = 1
        // Binds the single ? at position 1 before the statement is stepped. Binding after step
        // would not affect the row already produced.
        _stmt.bindText(_argIndex, downloadID)
        // Each column index is resolved once, before any row is read. getColumnIndexOrThrow fails
        // the whole call if a named column is absent from the result, so a schema that lacks a
        // field surfaces here rather than as a wrong value.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfWorkRequestID: Int = getColumnIndexOrThrow(_stmt, "workRequestID")
        val _columnIndexOfDownloadID: Int = getColumnIndexOrThrow(_stmt, "downloadID")
        val _columnIndexOfDownloadUrl: Int = getColumnIndexOrThrow(_stmt, "downloadUrl")
        val _columnIndexOfExpiryDate: Int = getColumnIndexOrThrow(_stmt, "expiryDate")
        val _columnIndexOfVideoID: Int = getColumnIndexOrThrow(_stmt, "videoID")
        val _columnIndexOfVideoName: Int = getColumnIndexOrThrow(_stmt, "videoName")
        val _columnIndexOfVideoImg: Int = getColumnIndexOrThrow(_stmt, "videoImg")
        val _columnIndexOfShowID: Int = getColumnIndexOrThrow(_stmt, "showID")
        val _columnIndexOfShowName: Int = getColumnIndexOrThrow(_stmt, "showName")
        val _columnIndexOfShowImg: Int = getColumnIndexOrThrow(_stmt, "showImg")
        val _columnIndexOfSeasonName: Int = getColumnIndexOrThrow(_stmt, "seasonName")
        val _columnIndexOfLocalName: Int = getColumnIndexOrThrow(_stmt, "localName")
        val _columnIndexOfLocalPath: Int = getColumnIndexOrThrow(_stmt, "localPath")
        val _columnIndexOfMediaDuration: Int = getColumnIndexOrThrow(_stmt, "mediaDuration")
        val _columnIndexOfDownloadStatus: Int = getColumnIndexOrThrow(_stmt, "downloadStatus")
        val _columnIndexOfDownloadedByte: Int = getColumnIndexOrThrow(_stmt, "downloadedByte")
        val _columnIndexOfTotalByte: Int = getColumnIndexOrThrow(_stmt, "totalByte")
        val _columnIndexOfDownloadSpeed: Int = getColumnIndexOrThrow(_stmt, "downloadSpeed")
        val _columnIndexOfDownloadTime: Int = getColumnIndexOrThrow(_stmt, "downloadTime")
        val _columnIndexOfNextFlag: Int = getColumnIndexOrThrow(_stmt, "nextFlag")
        val _columnIndexOfEncryptedIV: Int = getColumnIndexOrThrow(_stmt, "encryptedIV")
        val _columnIndexOfEncryptedKey: Int = getColumnIndexOrThrow(_stmt, "encryptedKey")
        val _columnIndexOfIsRadio: Int = getColumnIndexOrThrow(_stmt, "isRadio")
        val _columnIndexOfProfileID: Int = getColumnIndexOrThrow(_stmt, "profileID")
        val _columnIndexOfIsRented: Int = getColumnIndexOrThrow(_stmt, "isRented")
        // Declared without a value and then assigned in exactly one branch, so the compiler checks
        // that both the found and not-found cases set it.
        val _result: DownloadEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          // The stored integer is read as a Long and narrowed with toInt, which keeps only the low
          // 32 bits. For example, a stored 4294967297 would come back as 1.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpWorkRequestID: String
          _tmpWorkRequestID = _stmt.getText(_columnIndexOfWorkRequestID)
          val _tmpDownloadID: String
          _tmpDownloadID = _stmt.getText(_columnIndexOfDownloadID)
          val _tmpDownloadUrl: String
          _tmpDownloadUrl = _stmt.getText(_columnIndexOfDownloadUrl)
          val _tmpExpiryDate: String
          _tmpExpiryDate = _stmt.getText(_columnIndexOfExpiryDate)
          val _tmpVideoID: String
          _tmpVideoID = _stmt.getText(_columnIndexOfVideoID)
          val _tmpVideoName: String
          _tmpVideoName = _stmt.getText(_columnIndexOfVideoName)
          val _tmpVideoImg: String
          _tmpVideoImg = _stmt.getText(_columnIndexOfVideoImg)
          val _tmpShowID: String
          _tmpShowID = _stmt.getText(_columnIndexOfShowID)
          val _tmpShowName: String
          _tmpShowName = _stmt.getText(_columnIndexOfShowName)
          val _tmpShowImg: String
          _tmpShowImg = _stmt.getText(_columnIndexOfShowImg)
          val _tmpSeasonName: String
          _tmpSeasonName = _stmt.getText(_columnIndexOfSeasonName)
          val _tmpLocalName: String
          _tmpLocalName = _stmt.getText(_columnIndexOfLocalName)
          val _tmpLocalPath: String
          _tmpLocalPath = _stmt.getText(_columnIndexOfLocalPath)
          val _tmpMediaDuration: String
          _tmpMediaDuration = _stmt.getText(_columnIndexOfMediaDuration)
          val _tmpDownloadStatus: String
          _tmpDownloadStatus = _stmt.getText(_columnIndexOfDownloadStatus)
          val _tmpDownloadedByte: String
          _tmpDownloadedByte = _stmt.getText(_columnIndexOfDownloadedByte)
          val _tmpTotalByte: String
          _tmpTotalByte = _stmt.getText(_columnIndexOfTotalByte)
          val _tmpDownloadSpeed: String
          _tmpDownloadSpeed = _stmt.getText(_columnIndexOfDownloadSpeed)
          val _tmpDownloadTime: String
          _tmpDownloadTime = _stmt.getText(_columnIndexOfDownloadTime)
          val _tmpNextFlag: Int
          _tmpNextFlag = _stmt.getLong(_columnIndexOfNextFlag).toInt()
          val _tmpEncryptedIV: String
          _tmpEncryptedIV = _stmt.getText(_columnIndexOfEncryptedIV)
          val _tmpEncryptedKey: String
          _tmpEncryptedKey = _stmt.getText(_columnIndexOfEncryptedKey)
          val _tmpIsRadio: String
          _tmpIsRadio = _stmt.getText(_columnIndexOfIsRadio)
          val _tmpProfileID: String
          _tmpProfileID = _stmt.getText(_columnIndexOfProfileID)
          val _tmpIsRented: Boolean
          val _tmp: Int
          // The rental flag is read as an integer and compared with zero. This reverses the 1/0
          // encoding used by the insert adapter's bind.
          _tmp = _stmt.getLong(_columnIndexOfIsRented).toInt()
          _tmpIsRented = _tmp != 0
          // DownloadEntity is built positionally, so the argument order must match its constructor
          // parameter order: id, workRequestID, downloadID and so on through isRented. Swapping
          // two String fields would compile but silently store values in the wrong properties.
          _result = DownloadEntity(_tmpId,_tmpWorkRequestID,_tmpDownloadID,_tmpDownloadUrl,_tmpExpiryDate,_tmpVideoID,_tmpVideoName,_tmpVideoImg,_tmpShowID,_tmpShowName,_tmpShowImg,_tmpSeasonName,_tmpLocalName,_tmpLocalPath,_tmpMediaDuration,_tmpDownloadStatus,_tmpDownloadedByte,_tmpTotalByte,_tmpDownloadSpeed,_tmpDownloadTime,_tmpNextFlag,_tmpEncryptedIV,_tmpEncryptedKey,_tmpIsRadio,_tmpProfileID,_tmpIsRented)
        } else {
          // A single call to step returning false means the query matched no rows, and the method
          // answers null rather than throwing.
          _result = null
        }
        _result
      } finally {
        // Runs whether the block returned normally or threw, and releases the prepared statement
        // before the connection goes back to performSuspending.
        _stmt.close()
      }
    }
  }

  /**
   * Matches a row only when both videoID and profileID are equal to the arguments, so the same
   * video stored under another profile is not returned. Like the other single-row reads, it yields
   * the first matching row or null.
   */
  public override suspend fun getDownloadModelByMediaID(videoID: String, profileID: String):
      DownloadEntity? {
    val _sql: String = "SELECT * From DownloadEntity WHERE videoID=? AND profileID=?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Placeholder 1 takes videoID and placeholder 2 takes profileID. This follows the order of
        // the two ? marks in the WHERE clause, not the order in which a caller might think of
        // them.
        _stmt.bindText(_argIndex, videoID)
        _argIndex = 2
        _stmt.bindText(_argIndex, profileID)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfWorkRequestID: Int = getColumnIndexOrThrow(_stmt, "workRequestID")
        val _columnIndexOfDownloadID: Int = getColumnIndexOrThrow(_stmt, "downloadID")
        val _columnIndexOfDownloadUrl: Int = getColumnIndexOrThrow(_stmt, "downloadUrl")
        val _columnIndexOfExpiryDate: Int = getColumnIndexOrThrow(_stmt, "expiryDate")
        val _columnIndexOfVideoID: Int = getColumnIndexOrThrow(_stmt, "videoID")
        val _columnIndexOfVideoName: Int = getColumnIndexOrThrow(_stmt, "videoName")
        val _columnIndexOfVideoImg: Int = getColumnIndexOrThrow(_stmt, "videoImg")
        val _columnIndexOfShowID: Int = getColumnIndexOrThrow(_stmt, "showID")
        val _columnIndexOfShowName: Int = getColumnIndexOrThrow(_stmt, "showName")
        val _columnIndexOfShowImg: Int = getColumnIndexOrThrow(_stmt, "showImg")
        val _columnIndexOfSeasonName: Int = getColumnIndexOrThrow(_stmt, "seasonName")
        val _columnIndexOfLocalName: Int = getColumnIndexOrThrow(_stmt, "localName")
        val _columnIndexOfLocalPath: Int = getColumnIndexOrThrow(_stmt, "localPath")
        val _columnIndexOfMediaDuration: Int = getColumnIndexOrThrow(_stmt, "mediaDuration")
        val _columnIndexOfDownloadStatus: Int = getColumnIndexOrThrow(_stmt, "downloadStatus")
        val _columnIndexOfDownloadedByte: Int = getColumnIndexOrThrow(_stmt, "downloadedByte")
        val _columnIndexOfTotalByte: Int = getColumnIndexOrThrow(_stmt, "totalByte")
        val _columnIndexOfDownloadSpeed: Int = getColumnIndexOrThrow(_stmt, "downloadSpeed")
        val _columnIndexOfDownloadTime: Int = getColumnIndexOrThrow(_stmt, "downloadTime")
        val _columnIndexOfNextFlag: Int = getColumnIndexOrThrow(_stmt, "nextFlag")
        val _columnIndexOfEncryptedIV: Int = getColumnIndexOrThrow(_stmt, "encryptedIV")
        val _columnIndexOfEncryptedKey: Int = getColumnIndexOrThrow(_stmt, "encryptedKey")
        val _columnIndexOfIsRadio: Int = getColumnIndexOrThrow(_stmt, "isRadio")
        val _columnIndexOfProfileID: Int = getColumnIndexOrThrow(_stmt, "profileID")
        val _columnIndexOfIsRented: Int = getColumnIndexOrThrow(_stmt, "isRented")
        // Only one step is taken, so when several rows share the same videoID and profileID pair,
        // every row after the first is ignored.
        val _result: DownloadEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpWorkRequestID: String
          _tmpWorkRequestID = _stmt.getText(_columnIndexOfWorkRequestID)
          val _tmpDownloadID: String
          _tmpDownloadID = _stmt.getText(_columnIndexOfDownloadID)
          val _tmpDownloadUrl: String
          _tmpDownloadUrl = _stmt.getText(_columnIndexOfDownloadUrl)
          val _tmpExpiryDate: String
          _tmpExpiryDate = _stmt.getText(_columnIndexOfExpiryDate)
          val _tmpVideoID: String
          _tmpVideoID = _stmt.getText(_columnIndexOfVideoID)
          val _tmpVideoName: String
          _tmpVideoName = _stmt.getText(_columnIndexOfVideoName)
          val _tmpVideoImg: String
          _tmpVideoImg = _stmt.getText(_columnIndexOfVideoImg)
          val _tmpShowID: String
          _tmpShowID = _stmt.getText(_columnIndexOfShowID)
          val _tmpShowName: String
          _tmpShowName = _stmt.getText(_columnIndexOfShowName)
          val _tmpShowImg: String
          _tmpShowImg = _stmt.getText(_columnIndexOfShowImg)
          val _tmpSeasonName: String
          _tmpSeasonName = _stmt.getText(_columnIndexOfSeasonName)
          val _tmpLocalName: String
          _tmpLocalName = _stmt.getText(_columnIndexOfLocalName)
          val _tmpLocalPath: String
          _tmpLocalPath = _stmt.getText(_columnIndexOfLocalPath)
          val _tmpMediaDuration: String
          _tmpMediaDuration = _stmt.getText(_columnIndexOfMediaDuration)
          val _tmpDownloadStatus: String
          _tmpDownloadStatus = _stmt.getText(_columnIndexOfDownloadStatus)
          val _tmpDownloadedByte: String
          _tmpDownloadedByte = _stmt.getText(_columnIndexOfDownloadedByte)
          val _tmpTotalByte: String
          _tmpTotalByte = _stmt.getText(_columnIndexOfTotalByte)
          val _tmpDownloadSpeed: String
          _tmpDownloadSpeed = _stmt.getText(_columnIndexOfDownloadSpeed)
          val _tmpDownloadTime: String
          _tmpDownloadTime = _stmt.getText(_columnIndexOfDownloadTime)
          val _tmpNextFlag: Int
          _tmpNextFlag = _stmt.getLong(_columnIndexOfNextFlag).toInt()
          val _tmpEncryptedIV: String
          _tmpEncryptedIV = _stmt.getText(_columnIndexOfEncryptedIV)
          val _tmpEncryptedKey: String
          _tmpEncryptedKey = _stmt.getText(_columnIndexOfEncryptedKey)
          val _tmpIsRadio: String
          _tmpIsRadio = _stmt.getText(_columnIndexOfIsRadio)
          val _tmpProfileID: String
          _tmpProfileID = _stmt.getText(_columnIndexOfProfileID)
          val _tmpIsRented: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRented).toInt()
          _tmpIsRented = _tmp != 0
          // This has the same positional construction as the other read methods. A change to
          // DownloadEntity's constructor must be mirrored in all five read methods.
          _result = DownloadEntity(_tmpId,_tmpWorkRequestID,_tmpDownloadID,_tmpDownloadUrl,_tmpExpiryDate,_tmpVideoID,_tmpVideoName,_tmpVideoImg,_tmpShowID,_tmpShowName,_tmpShowImg,_tmpSeasonName,_tmpLocalName,_tmpLocalPath,_tmpMediaDuration,_tmpDownloadStatus,_tmpDownloadedByte,_tmpTotalByte,_tmpDownloadSpeed,_tmpDownloadTime,_tmpNextFlag,_tmpEncryptedIV,_tmpEncryptedKey,_tmpIsRadio,_tmpProfileID,_tmpIsRented)
        } else {
          // An empty result produces null, which callers must handle because the return type is
          // nullable.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns one row with the given downloadStatus, or null. The status is compared as exact text,
   * so values that differ only in case or spacing do not match. With no ORDER BY, which of several
   * rows sharing a status comes back is not defined by the query.
   */
  public override suspend fun getModelByDownloadingStatus(downloadStatus: String):
      DownloadEntity? {
    val _sql: String = "SELECT * From DownloadEntity WHERE downloadStatus=?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The status is bound as text because downloadStatus is a String column. A caller must
        // pass exactly the string that update or updateDownloadingWithStatus stored.
        _stmt.bindText(_argIndex, downloadStatus)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfWorkRequestID: Int = getColumnIndexOrThrow(_stmt, "workRequestID")
        val _columnIndexOfDownloadID: Int = getColumnIndexOrThrow(_stmt, "downloadID")
        val _columnIndexOfDownloadUrl: Int = getColumnIndexOrThrow(_stmt, "downloadUrl")
        val _columnIndexOfExpiryDate: Int = getColumnIndexOrThrow(_stmt, "expiryDate")
        val _columnIndexOfVideoID: Int = getColumnIndexOrThrow(_stmt, "videoID")
        val _columnIndexOfVideoName: Int = getColumnIndexOrThrow(_stmt, "videoName")
        val _columnIndexOfVideoImg: Int = getColumnIndexOrThrow(_stmt, "videoImg")
        val _columnIndexOfShowID: Int = getColumnIndexOrThrow(_stmt, "showID")
        val _columnIndexOfShowName: Int = getColumnIndexOrThrow(_stmt, "showName")
        val _columnIndexOfShowImg: Int = getColumnIndexOrThrow(_stmt, "showImg")
        val _columnIndexOfSeasonName: Int = getColumnIndexOrThrow(_stmt, "seasonName")
        val _columnIndexOfLocalName: Int = getColumnIndexOrThrow(_stmt, "localName")
        val _columnIndexOfLocalPath: Int = getColumnIndexOrThrow(_stmt, "localPath")
        val _columnIndexOfMediaDuration: Int = getColumnIndexOrThrow(_stmt, "mediaDuration")
        val _columnIndexOfDownloadStatus: Int = getColumnIndexOrThrow(_stmt, "downloadStatus")
        val _columnIndexOfDownloadedByte: Int = getColumnIndexOrThrow(_stmt, "downloadedByte")
        val _columnIndexOfTotalByte: Int = getColumnIndexOrThrow(_stmt, "totalByte")
        val _columnIndexOfDownloadSpeed: Int = getColumnIndexOrThrow(_stmt, "downloadSpeed")
        val _columnIndexOfDownloadTime: Int = getColumnIndexOrThrow(_stmt, "downloadTime")
        val _columnIndexOfNextFlag: Int = getColumnIndexOrThrow(_stmt, "nextFlag")
        val _columnIndexOfEncryptedIV: Int = getColumnIndexOrThrow(_stmt, "encryptedIV")
        val _columnIndexOfEncryptedKey: Int = getColumnIndexOrThrow(_stmt, "encryptedKey")
        val _columnIndexOfIsRadio: Int = getColumnIndexOrThrow(_stmt, "isRadio")
        val _columnIndexOfProfileID: Int = getColumnIndexOrThrow(_stmt, "profileID")
        val _columnIndexOfIsRented: Int = getColumnIndexOrThrow(_stmt, "isRented")
        // The row is read only once. Any further rows that match the status stay unread and are
        // discarded when the statement closes.
        val _result: DownloadEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpWorkRequestID: String
          _tmpWorkRequestID = _stmt.getText(_columnIndexOfWorkRequestID)
          val _tmpDownloadID: String
          _tmpDownloadID = _stmt.getText(_columnIndexOfDownloadID)
          val _tmpDownloadUrl: String
          _tmpDownloadUrl = _stmt.getText(_columnIndexOfDownloadUrl)
          val _tmpExpiryDate: String
          _tmpExpiryDate = _stmt.getText(_columnIndexOfExpiryDate)
          val _tmpVideoID: String
          _tmpVideoID = _stmt.getText(_columnIndexOfVideoID)
          val _tmpVideoName: String
          _tmpVideoName = _stmt.getText(_columnIndexOfVideoName)
          val _tmpVideoImg: String
          _tmpVideoImg = _stmt.getText(_columnIndexOfVideoImg)
          val _tmpShowID: String
          _tmpShowID = _stmt.getText(_columnIndexOfShowID)
          val _tmpShowName: String
          _tmpShowName = _stmt.getText(_columnIndexOfShowName)
          val _tmpShowImg: String
          _tmpShowImg = _stmt.getText(_columnIndexOfShowImg)
          val _tmpSeasonName: String
          _tmpSeasonName = _stmt.getText(_columnIndexOfSeasonName)
          val _tmpLocalName: String
          _tmpLocalName = _stmt.getText(_columnIndexOfLocalName)
          val _tmpLocalPath: String
          _tmpLocalPath = _stmt.getText(_columnIndexOfLocalPath)
          val _tmpMediaDuration: String
          _tmpMediaDuration = _stmt.getText(_columnIndexOfMediaDuration)
          val _tmpDownloadStatus: String
          _tmpDownloadStatus = _stmt.getText(_columnIndexOfDownloadStatus)
          val _tmpDownloadedByte: String
          _tmpDownloadedByte = _stmt.getText(_columnIndexOfDownloadedByte)
          val _tmpTotalByte: String
          _tmpTotalByte = _stmt.getText(_columnIndexOfTotalByte)
          val _tmpDownloadSpeed: String
          _tmpDownloadSpeed = _stmt.getText(_columnIndexOfDownloadSpeed)
          val _tmpDownloadTime: String
          _tmpDownloadTime = _stmt.getText(_columnIndexOfDownloadTime)
          val _tmpNextFlag: Int
          _tmpNextFlag = _stmt.getLong(_columnIndexOfNextFlag).toInt()
          val _tmpEncryptedIV: String
          _tmpEncryptedIV = _stmt.getText(_columnIndexOfEncryptedIV)
          val _tmpEncryptedKey: String
          _tmpEncryptedKey = _stmt.getText(_columnIndexOfEncryptedKey)
          val _tmpIsRadio: String
          _tmpIsRadio = _stmt.getText(_columnIndexOfIsRadio)
          val _tmpProfileID: String
          _tmpProfileID = _stmt.getText(_columnIndexOfProfileID)
          val _tmpIsRented: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRented).toInt()
          _tmpIsRented = _tmp != 0
          // The full row is materialised, including the encryptedIV and encryptedKey text, even
          // though the lookup only filtered on status.
          _result = DownloadEntity(_tmpId,_tmpWorkRequestID,_tmpDownloadID,_tmpDownloadUrl,_tmpExpiryDate,_tmpVideoID,_tmpVideoName,_tmpVideoImg,_tmpShowID,_tmpShowName,_tmpShowImg,_tmpSeasonName,_tmpLocalName,_tmpLocalPath,_tmpMediaDuration,_tmpDownloadStatus,_tmpDownloadedByte,_tmpTotalByte,_tmpDownloadSpeed,_tmpDownloadTime,_tmpNextFlag,_tmpEncryptedIV,_tmpEncryptedKey,_tmpIsRadio,_tmpProfileID,_tmpIsRented)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every row for one showID within one profileID, in whatever order SQLite produces,
   * because the query has no ORDER BY. The result is an empty list, never null, when nothing
   * matches.
   */
  public override suspend fun getDownloadVideoListByShowID(showID: String, profileID: String):
      List<DownloadEntity> {
    val _sql: String = "SELECT * From DownloadEntity WHERE showID=? AND profileID=?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // showID goes to placeholder 1 and profileID to placeholder 2, matching the WHERE clause
        // order.
        _stmt.bindText(_argIndex, showID)
        _argIndex = 2
        _stmt.bindText(_argIndex, profileID)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfWorkRequestID: Int = getColumnIndexOrThrow(_stmt, "workRequestID")
        val _columnIndexOfDownloadID: Int = getColumnIndexOrThrow(_stmt, "downloadID")
        val _columnIndexOfDownloadUrl: Int = getColumnIndexOrThrow(_stmt, "downloadUrl")
        val _columnIndexOfExpiryDate: Int = getColumnIndexOrThrow(_stmt, "expiryDate")
        val _columnIndexOfVideoID: Int = getColumnIndexOrThrow(_stmt, "videoID")
        val _columnIndexOfVideoName: Int = getColumnIndexOrThrow(_stmt, "videoName")
        val _columnIndexOfVideoImg: Int = getColumnIndexOrThrow(_stmt, "videoImg")
        val _columnIndexOfShowID: Int = getColumnIndexOrThrow(_stmt, "showID")
        val _columnIndexOfShowName: Int = getColumnIndexOrThrow(_stmt, "showName")
        val _columnIndexOfShowImg: Int = getColumnIndexOrThrow(_stmt, "showImg")
        val _columnIndexOfSeasonName: Int = getColumnIndexOrThrow(_stmt, "seasonName")
        val _columnIndexOfLocalName: Int = getColumnIndexOrThrow(_stmt, "localName")
        val _columnIndexOfLocalPath: Int = getColumnIndexOrThrow(_stmt, "localPath")
        val _columnIndexOfMediaDuration: Int = getColumnIndexOrThrow(_stmt, "mediaDuration")
        val _columnIndexOfDownloadStatus: Int = getColumnIndexOrThrow(_stmt, "downloadStatus")
        val _columnIndexOfDownloadedByte: Int = getColumnIndexOrThrow(_stmt, "downloadedByte")
        val _columnIndexOfTotalByte: Int = getColumnIndexOrThrow(_stmt, "totalByte")
        val _columnIndexOfDownloadSpeed: Int = getColumnIndexOrThrow(_stmt, "downloadSpeed")
        val _columnIndexOfDownloadTime: Int = getColumnIndexOrThrow(_stmt, "downloadTime")
        val _columnIndexOfNextFlag: Int = getColumnIndexOrThrow(_stmt, "nextFlag")
        val _columnIndexOfEncryptedIV: Int = getColumnIndexOrThrow(_stmt, "encryptedIV")
        val _columnIndexOfEncryptedKey: Int = getColumnIndexOrThrow(_stmt, "encryptedKey")
        val _columnIndexOfIsRadio: Int = getColumnIndexOrThrow(_stmt, "isRadio")
        val _columnIndexOfProfileID: Int = getColumnIndexOrThrow(_stmt, "profileID")
        val _columnIndexOfIsRented: Int = getColumnIndexOrThrow(_stmt, "isRented")
        // Starts empty. If step returns false on its first call, this empty list is returned as
        // is.
        val _result: MutableList<DownloadEntity> = mutableListOf()
        // Each call to step advances to the next row until the result is exhausted. The column
        // indexes resolved above stay valid for every row, so they are not looked up again inside
        // the loop.
        while (_stmt.step()) {
          // A new entity is built for every row and appended, so for example three matching rows
          // produce a list of size three.
          val _item: DownloadEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpWorkRequestID: String
          _tmpWorkRequestID = _stmt.getText(_columnIndexOfWorkRequestID)
          val _tmpDownloadID: String
          _tmpDownloadID = _stmt.getText(_columnIndexOfDownloadID)
          val _tmpDownloadUrl: String
          _tmpDownloadUrl = _stmt.getText(_columnIndexOfDownloadUrl)
          val _tmpExpiryDate: String
          _tmpExpiryDate = _stmt.getText(_columnIndexOfExpiryDate)
          val _tmpVideoID: String
          _tmpVideoID = _stmt.getText(_columnIndexOfVideoID)
          val _tmpVideoName: String
          _tmpVideoName = _stmt.getText(_columnIndexOfVideoName)
          val _tmpVideoImg: String
          _tmpVideoImg = _stmt.getText(_columnIndexOfVideoImg)
          val _tmpShowID: String
          _tmpShowID = _stmt.getText(_columnIndexOfShowID)
          val _tmpShowName: String
          _tmpShowName = _stmt.getText(_columnIndexOfShowName)
          val _tmpShowImg: String
          _tmpShowImg = _stmt.getText(_columnIndexOfShowImg)
          val _tmpSeasonName: String
          _tmpSeasonName = _stmt.getText(_columnIndexOfSeasonName)
          val _tmpLocalName: String
          _tmpLocalName = _stmt.getText(_columnIndexOfLocalName)
          val _tmpLocalPath: String
          _tmpLocalPath = _stmt.getText(_columnIndexOfLocalPath)
          val _tmpMediaDuration: String
          _tmpMediaDuration = _stmt.getText(_columnIndexOfMediaDuration)
          val _tmpDownloadStatus: String
          _tmpDownloadStatus = _stmt.getText(_columnIndexOfDownloadStatus)
          val _tmpDownloadedByte: String
          _tmpDownloadedByte = _stmt.getText(_columnIndexOfDownloadedByte)
          val _tmpTotalByte: String
          _tmpTotalByte = _stmt.getText(_columnIndexOfTotalByte)
          val _tmpDownloadSpeed: String
          _tmpDownloadSpeed = _stmt.getText(_columnIndexOfDownloadSpeed)
          val _tmpDownloadTime: String
          _tmpDownloadTime = _stmt.getText(_columnIndexOfDownloadTime)
          val _tmpNextFlag: Int
          _tmpNextFlag = _stmt.getLong(_columnIndexOfNextFlag).toInt()
          val _tmpEncryptedIV: String
          _tmpEncryptedIV = _stmt.getText(_columnIndexOfEncryptedIV)
          val _tmpEncryptedKey: String
          _tmpEncryptedKey = _stmt.getText(_columnIndexOfEncryptedKey)
          val _tmpIsRadio: String
          _tmpIsRadio = _stmt.getText(_columnIndexOfIsRadio)
          val _tmpProfileID: String
          _tmpProfileID = _stmt.getText(_columnIndexOfProfileID)
          val _tmpIsRented: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRented).toInt()
          _tmpIsRented = _tmp != 0
          _item =
              DownloadEntity(_tmpId,_tmpWorkRequestID,_tmpDownloadID,_tmpDownloadUrl,_tmpExpiryDate,_tmpVideoID,_tmpVideoName,_tmpVideoImg,_tmpShowID,_tmpShowName,_tmpShowImg,_tmpSeasonName,_tmpLocalName,_tmpLocalPath,_tmpMediaDuration,_tmpDownloadStatus,_tmpDownloadedByte,_tmpTotalByte,_tmpDownloadSpeed,_tmpDownloadTime,_tmpNextFlag,_tmpEncryptedIV,_tmpEncryptedKey,_tmpIsRadio,_tmpProfileID,_tmpIsRented)
          // Rows are appended in the order step returns them, and that order carries through to
          // the caller.
          _result.add(_item)
        }
        // Returned as a List, although the underlying object is the MutableList built above.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists every stored download for one profile, with no filter on status. Partial or failed
   * entries come back alongside completed ones. An unknown profileID yields an empty list.
   */
  public override suspend fun getAllDownloadedVideoList(profileID: String): List<DownloadEntity> {
    val _sql: String = "SELECT * From DownloadEntity WHERE profileID=?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The profileID is the only bound value, so the whole table is scanned for that one
        // profile.
        _stmt.bindText(_argIndex, profileID)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfWorkRequestID: Int = getColumnIndexOrThrow(_stmt, "workRequestID")
        val _columnIndexOfDownloadID: Int = getColumnIndexOrThrow(_stmt, "downloadID")
        val _columnIndexOfDownloadUrl: Int = getColumnIndexOrThrow(_stmt, "downloadUrl")
        val _columnIndexOfExpiryDate: Int = getColumnIndexOrThrow(_stmt, "expiryDate")
        val _columnIndexOfVideoID: Int = getColumnIndexOrThrow(_stmt, "videoID")
        val _columnIndexOfVideoName: Int = getColumnIndexOrThrow(_stmt, "videoName")
        val _columnIndexOfVideoImg: Int = getColumnIndexOrThrow(_stmt, "videoImg")
        val _columnIndexOfShowID: Int = getColumnIndexOrThrow(_stmt, "showID")
        val _columnIndexOfShowName: Int = getColumnIndexOrThrow(_stmt, "showName")
        val _columnIndexOfShowImg: Int = getColumnIndexOrThrow(_stmt, "showImg")
        val _columnIndexOfSeasonName: Int = getColumnIndexOrThrow(_stmt, "seasonName")
        val _columnIndexOfLocalName: Int = getColumnIndexOrThrow(_stmt, "localName")
        val _columnIndexOfLocalPath: Int = getColumnIndexOrThrow(_stmt, "localPath")
        val _columnIndexOfMediaDuration: Int = getColumnIndexOrThrow(_stmt, "mediaDuration")
        val _columnIndexOfDownloadStatus: Int = getColumnIndexOrThrow(_stmt, "downloadStatus")
        val _columnIndexOfDownloadedByte: Int = getColumnIndexOrThrow(_stmt, "downloadedByte")
        val _columnIndexOfTotalByte: Int = getColumnIndexOrThrow(_stmt, "totalByte")
        val _columnIndexOfDownloadSpeed: Int = getColumnIndexOrThrow(_stmt, "downloadSpeed")
        val _columnIndexOfDownloadTime: Int = getColumnIndexOrThrow(_stmt, "downloadTime")
        val _columnIndexOfNextFlag: Int = getColumnIndexOrThrow(_stmt, "nextFlag")
        val _columnIndexOfEncryptedIV: Int = getColumnIndexOrThrow(_stmt, "encryptedIV")
        val _columnIndexOfEncryptedKey: Int = getColumnIndexOrThrow(_stmt, "encryptedKey")
        val _columnIndexOfIsRadio: Int = getColumnIndexOrThrow(_stmt, "isRadio")
        val _columnIndexOfProfileID: Int = getColumnIndexOrThrow(_stmt, "profileID")
        val _columnIndexOfIsRented: Int = getColumnIndexOrThrow(_stmt, "isRented")
        // This is the same accumulation pattern as getDownloadVideoListByShowID: start with an
        // empty list and append one entity per row.
        val _result: MutableList<DownloadEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: DownloadEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpWorkRequestID: String
          _tmpWorkRequestID = _stmt.getText(_columnIndexOfWorkRequestID)
          val _tmpDownloadID: String
          _tmpDownloadID = _stmt.getText(_columnIndexOfDownloadID)
          val _tmpDownloadUrl: String
          _tmpDownloadUrl = _stmt.getText(_columnIndexOfDownloadUrl)
          val _tmpExpiryDate: String
          _tmpExpiryDate = _stmt.getText(_columnIndexOfExpiryDate)
          val _tmpVideoID: String
          _tmpVideoID = _stmt.getText(_columnIndexOfVideoID)
          val _tmpVideoName: String
          _tmpVideoName = _stmt.getText(_columnIndexOfVideoName)
          val _tmpVideoImg: String
          _tmpVideoImg = _stmt.getText(_columnIndexOfVideoImg)
          val _tmpShowID: String
          _tmpShowID = _stmt.getText(_columnIndexOfShowID)
          val _tmpShowName: String
          _tmpShowName = _stmt.getText(_columnIndexOfShowName)
          val _tmpShowImg: String
          _tmpShowImg = _stmt.getText(_columnIndexOfShowImg)
          val _tmpSeasonName: String
          _tmpSeasonName = _stmt.getText(_columnIndexOfSeasonName)
          val _tmpLocalName: String
          _tmpLocalName = _stmt.getText(_columnIndexOfLocalName)
          val _tmpLocalPath: String
          _tmpLocalPath = _stmt.getText(_columnIndexOfLocalPath)
          val _tmpMediaDuration: String
          _tmpMediaDuration = _stmt.getText(_columnIndexOfMediaDuration)
          val _tmpDownloadStatus: String
          _tmpDownloadStatus = _stmt.getText(_columnIndexOfDownloadStatus)
          val _tmpDownloadedByte: String
          _tmpDownloadedByte = _stmt.getText(_columnIndexOfDownloadedByte)
          val _tmpTotalByte: String
          _tmpTotalByte = _stmt.getText(_columnIndexOfTotalByte)
          val _tmpDownloadSpeed: String
          _tmpDownloadSpeed = _stmt.getText(_columnIndexOfDownloadSpeed)
          val _tmpDownloadTime: String
          _tmpDownloadTime = _stmt.getText(_columnIndexOfDownloadTime)
          val _tmpNextFlag: Int
          _tmpNextFlag = _stmt.getLong(_columnIndexOfNextFlag).toInt()
          val _tmpEncryptedIV: String
          _tmpEncryptedIV = _stmt.getText(_columnIndexOfEncryptedIV)
          val _tmpEncryptedKey: String
          _tmpEncryptedKey = _stmt.getText(_columnIndexOfEncryptedKey)
          val _tmpIsRadio: String
          _tmpIsRadio = _stmt.getText(_columnIndexOfIsRadio)
          val _tmpProfileID: String
          _tmpProfileID = _stmt.getText(_columnIndexOfProfileID)
          val _tmpIsRented: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRented).toInt()
          _tmpIsRented = _tmp != 0
          // The row is turned into an entity with the same 26-argument order used by every read
          // method in this class.
          _item =
              DownloadEntity(_tmpId,_tmpWorkRequestID,_tmpDownloadID,_tmpDownloadUrl,_tmpExpiryDate,_tmpVideoID,_tmpVideoName,_tmpVideoImg,_tmpShowID,_tmpShowName,_tmpShowImg,_tmpSeasonName,_tmpLocalName,_tmpLocalPath,_tmpMediaDuration,_tmpDownloadStatus,_tmpDownloadedByte,_tmpTotalByte,_tmpDownloadSpeed,_tmpDownloadTime,_tmpNextFlag,_tmpEncryptedIV,_tmpEncryptedKey,_tmpIsRadio,_tmpProfileID,_tmpIsRented)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Replaces only workRequestID on rows whose downloadID matches and leaves every other column
   * untouched. It runs in a write transaction, and the SQL has a space before the first ? that has
   * no effect on the statement.
   */
  public override suspend fun updateDownloadModel(workRequestID: String, downloadID: String): Unit
      = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE DownloadEntity SET workRequestID= ? WHERE downloadID=?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // The new workRequestID is bound at position 1 and the key at position 2. Reversing these
      // would update rows whose downloadID equals the work request id.
      _stmt.bindText(_argIndex, workRequestID)
      _argIndex = 2
      _stmt.bindText(_argIndex, downloadID)
      // A single step executes the UPDATE. When no row matches, nothing changes and no error is
      // raised, because the method returns Unit and ignores the affected row count.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Overwrites the progress and file fields of the rows with the given downloadID in one statement
   * and one transaction. The bind order differs from the parameter list: downloadID comes first in
   * the signature but binds last, and nextFlag binds before downloadTime even though it is
   * declared after it.
   */
  public override suspend fun update(
    downloadID: String,
    localName: String,
    localPath: String,
    mediaDuration: String,
    downloadStatus: String,
    downloadedByte: String,
    totalByte: String,
    downloadSpeed: String,
    nextFlag: Int,
    downloadTime: String,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String =
        "UPDATE DownloadEntity SET localName = ?, localPath = ?, mediaDuration = ?,downloadStatus = ?, downloadedByte = ?, totalByte = ?, downloadSpeed = ?, nextFlag = ? ,downloadTime = ? WHERE downloadID = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // Positions 1 to 7 follow the SET clause from localName through downloadSpeed. Each is bound
      // as text, because these fields are all String columns.
      _stmt.bindText(_argIndex, localName)
      _argIndex = 2
      _stmt.bindText(_argIndex, localPath)
      _argIndex = 3
      _stmt.bindText(_argIndex, mediaDuration)
      _argIndex = 4
      _stmt.bindText(_argIndex, downloadStatus)
      _argIndex = 5
      _stmt.bindText(_argIndex, downloadedByte)
      _argIndex = 6
      _stmt.bindText(_argIndex, totalByte)
      _argIndex = 7
      _stmt.bindText(_argIndex, downloadSpeed)
      _argIndex = 8
      // nextFlag is the only integer in this statement and is widened to Long for binding, in the
      // same way as in the insert adapter.
      _stmt.bindLong(_argIndex, nextFlag.toLong())
      _argIndex = 9
      // downloadTime fills position 9 because the SET clause lists nextFlag before downloadTime.
      _stmt.bindText(_argIndex, downloadTime)
      _argIndex = 10
      // The key comes last, at position 10, to match the single ? in the WHERE clause. Adding a
      // SET column means moving this index.
      _stmt.bindText(_argIndex, downloadID)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Changes only nextFlag for the given downloadID. It updates every matching row, or none,
   * without reporting which.
   */
  public override suspend fun updateNextDownload(downloadID: String, nextFlag: Int): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE DownloadEntity SET nextFlag = ? WHERE downloadID = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // The Int flag is widened to Long for binding. The read methods narrow it back with toInt.
      _stmt.bindLong(_argIndex, nextFlag.toLong())
      _argIndex = 2
      _stmt.bindText(_argIndex, downloadID)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Sets downloadStatus for the rows with this downloadID. The string written here is the one
   * getModelByDownloadingStatus later compares against, so both sides must use the same exact
   * spelling.
   */
  public override suspend fun updateDownloadingWithStatus(downloadID: String, status: String):
      Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE DownloadEntity SET downloadStatus = ? WHERE downloadID = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // The new status is bound first and the key second, following the SET-then-WHERE order of
      // the placeholders.
      _stmt.bindText(_argIndex, status)
      _argIndex = 2
      _stmt.bindText(_argIndex, downloadID)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Stores the downloaded byte count as text rather than as a number, just as the insert adapter
   * and update do. Any arithmetic on it must parse the string after reading it back.
   */
  public override suspend fun updateDownloadedBytes(downloadID: String, downloadedByte: String):
      Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE DownloadEntity SET downloadedByte = ? WHERE downloadID = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // The byte count is bound with bindText, so a caller passing for example "1048576" stores
      // that string, not an integer.
      _stmt.bindText(_argIndex, downloadedByte)
      _argIndex = 2
      _stmt.bindText(_argIndex, downloadID)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Writes the IV and key text for one downloadID in a single UPDATE, so both values change
   * together inside the transaction or neither does.
   */
  public override suspend fun updateEncryptionParam(
    downloadID: String,
    encryptedIV: String,
    encryptedKey: String,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String =
        "UPDATE DownloadEntity SET encryptedIV = ?, encryptedKey = ? WHERE downloadID = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // encryptedIV goes to position 1 and encryptedKey to position 2. Swapping them would store
      // each value in the other's column with no error.
      _stmt.bindText(_argIndex, encryptedIV)
      _argIndex = 2
      _stmt.bindText(_argIndex, encryptedKey)
      _argIndex = 3
      // The key is bound at position 3, after both SET values.
      _stmt.bindText(_argIndex, downloadID)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes every row whose downloadID matches. When no row matches, the call completes without
   * error and the table is unchanged.
   */
  public override suspend fun deleteDownload(downloadID: String): Unit = performSuspending(__db,
      false, true) { _connection ->
    val _sql: String = "DELETE FROM DownloadEntity WHERE downloadID = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // Binding the id as a parameter, rather than splicing it into the SQL text, keeps any quote
      // characters in downloadID from altering the statement.
      _stmt.bindText(_argIndex, downloadID)
      // A DELETE produces no rows, so a single step both runs it and finishes it.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Holds class-level data that is read without an instance.
   */
  public companion object {
    /**
     * The list is empty because every field is bound and read directly as text or integer, so no
     * type converter is needed to map any column.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
