package com.pelmebex.api.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.pelmebex.api.data.local.entity.CatchEntity
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION",
    "REMOVAL"])
public class CatchDao_Impl(
    __db: RoomDatabase,
) : CatchDao {
    private val __db: RoomDatabase

    private val __insertAdapterOfCatchEntity: EntityInsertAdapter<CatchEntity>
    init {
        this.__db = __db
        this.__insertAdapterOfCatchEntity = object : EntityInsertAdapter<CatchEntity>() {
            protected override fun createQuery(): String =
                    "INSERT OR REPLACE INTO `CatchEntity` (`id`,`url`,`response`,`lastUpdatedTime`) VALUES (nullif(?, 0),?,?,?)"

            protected override fun bind(statement: SQLiteStatement, entity: CatchEntity) {
                statement.bindLong(1, entity.id.toLong())
                statement.bindText(2, entity.url)
                statement.bindText(3, entity.response)
                statement.bindLong(4, entity.lastUpdatedTime)
            }
        }
    }

    public override suspend fun insertCatch(catchEntity: CatchEntity) {
        performSuspending(__db, false, true) { _connection ->
            __insertAdapterOfCatchEntity.insert(_connection, catchEntity)
        }
    }

    public override suspend fun upsert(catchEntity: CatchEntity): Unit =
            performInTransactionSuspending(__db) {
        super@CatchDao_Impl.upsert(catchEntity)
    }

    public override suspend fun getCatchModel(url: String): CatchEntity? {
        val _sql: String = "SELECT * From CatchEntity WHERE url = ?"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, url)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
                val _columnIndexOfResponse: Int = getColumnIndexOrThrow(_stmt, "response")
                val _columnIndexOfLastUpdatedTime: Int = getColumnIndexOrThrow(_stmt,
                        "lastUpdatedTime")
                val _result: CatchEntity?
                if (_stmt.step()) {
                    val _tmpId: Int
                    _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
                    val _tmpUrl: String
                    _tmpUrl = _stmt.getText(_columnIndexOfUrl)
                    val _tmpResponse: String
                    _tmpResponse = _stmt.getText(_columnIndexOfResponse)
                    val _tmpLastUpdatedTime: Long
                    _tmpLastUpdatedTime = _stmt.getLong(_columnIndexOfLastUpdatedTime)
                    _result = CatchEntity(_tmpId,_tmpUrl,_tmpResponse,_tmpLastUpdatedTime)
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public override fun deleteCatchModel(url: String) {
        val _sql: String = "DELETE From CatchEntity WHERE url =?"
        return performBlocking(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, url)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    public companion object {
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
