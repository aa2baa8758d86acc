/*
 * Subtitle track whose language, label and MIME type default to Persian WebVTT unless they are
 * given.
 */
package com.app.beldetia.data.websocket

data class SubtitleInfo(
    val url: String,
    val language: String? = "fa",
    val label: String? = "فارسی",
    val mimeType: String? = "text/vtt"
)
