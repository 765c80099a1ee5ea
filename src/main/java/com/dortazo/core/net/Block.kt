/*
 * Snake_case JSON block record; id and subject_role are required, other fields default to empty
 * strings.
 */
package com.dortazo.core.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Block(
    val id: String,
    @SerialName("subject_role") val subjectRole: String,
    @SerialName("subject_name") val subjectName: String = "",
    @SerialName("created_at") val createdAt: String = "",
)
