/*
 * One cached response text stored for a url.
 */
package com.pelmebex.api.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An id of 0 lets Room assign one, and lastUpdatedTime defaults to creation time in epoch
 * milliseconds.
 */
@Entity(tableName = "CatchEntity")
data class CatchEntity(
    @PrimaryKey(autoGenerate = true) val id : Int = 0,
    val url: String,
    val response: String,
    val lastUpdatedTime : Long = System.currentTimeMillis()
)
