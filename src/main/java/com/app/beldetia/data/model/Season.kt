/*
 * Groups Episode items under a title, and has no Gson key annotations.
 */
package com.app.beldetia.data.model

data class Season(
    val title: String,
    val data: List<Episode>
)
