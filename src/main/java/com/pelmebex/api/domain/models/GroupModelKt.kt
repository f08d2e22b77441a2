/*
 * Declares a top-level, one-element GroupModel list, compiled into the GroupModelKt class.
 */
@file:JvmName("GroupModelKt")

package com.pelmebex.api.domain.models

val makeGroupList: List<GroupModel> = listOf(GroupModel("", -1))
