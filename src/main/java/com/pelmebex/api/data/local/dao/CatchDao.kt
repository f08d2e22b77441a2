/*
 * Keeps one cached response per url: upsert deletes and then inserts inside one transaction, and
 * getCatchModel returns the stored row or null.
 */
package com.pelmebex.api.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.pelmebex.api.data.local.entity.CatchEntity

@Dao
interface CatchDao {
    // For insert a cached response
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCatch(catchEntity : CatchEntity)

    // Replaces any cached response stored for the same url
    @Transaction
    suspend fun upsert(catchEntity : CatchEntity) {
        // REPLACE only fires on an id clash, and new entities carry id 0, so without this delete
        // each save would add another row for the url.
        deleteCatchModel(catchEntity.url)
        insertCatch(catchEntity)
    }

@Query("SELECT * From CatchEntity WHERE url = :url")
    suspend fun getCatchModel(url : String) : CatchEntity?
@Query("DELETE From CatchEntity WHERE url =:url")
    fun deleteCatchModel(url: String)
}
