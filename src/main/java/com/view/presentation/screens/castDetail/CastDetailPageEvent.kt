/*
 * Lists the actions the cast detail screen can send; retry is the only one.
 */
package com.view.presentation.screens.castDetail

sealed class CastDetailPageEvent {
    data object OnRetryClick: CastDetailPageEvent()
}
