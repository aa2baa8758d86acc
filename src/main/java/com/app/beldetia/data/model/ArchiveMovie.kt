/*
 * Holds one archived title, with link carrying a list of Season values.
 */
package com.app.beldetia.data.model

/**
 * Only id, name and link are non-null.
 */
data class ArchiveMovie(
    val id: String,
    val name: String,
    val link: List<Season>,
    val type: String?,
    val category: String?,
    val meta_cap_trans: String?,
    val IMDb: String?,
    val image: String?,
    val createdAt: String?
)
