/*
 * Plain value pair of a day name and its formatted date text.
 */
package com.pelmebex.api.domain.models

data class DateTimeModel(
    val dayName: String,
    val dateString: String
)
