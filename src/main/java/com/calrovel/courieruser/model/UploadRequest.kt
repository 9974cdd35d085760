package com.calrovel.courieruser.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Asks the server where to PUT a file; the reply is an UploadResponse.
 */
@Serializable
data class UploadRequest(
    @SerialName("file_name") val fileName: String,
    @SerialName("content_type") val contentType: String
)
