/*
 * Holds a group's string identifier together with an integer name identifier.
 */
package com.pelmebex.api.domain.models

data class GroupModel(
    val groupID: String,
    val groupNameID: Int
)
