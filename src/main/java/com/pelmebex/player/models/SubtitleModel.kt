/*
 * Holds one subtitle track's kind, label, language, source and default flag.
 */
package com.pelmebex.player.models

data class SubtitleModel(
    val kind: String,
    val label: String,
    val srcLang: String,
    val src: String,
    val default: Boolean
)
