/*
 * Two-valued state; AuthResult uses UNDEFINED as its default resultState.
 */
package com.pelmebex.api.domain.models

enum class AuthResultState {
    UNDEFINED,
    DEFINED
}
