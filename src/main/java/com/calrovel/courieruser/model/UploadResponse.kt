package com.calrovel.courieruser.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The bytes are PUT to uploadUrl; fileUrl is where the stored file is read back.
 */
@Serializable
data class UploadResponse(
    @SerialName("upload_url") val uploadUrl: String,
    @SerialName("file_url") val fileUrl: String
)
