package com.calrovel.courieruser.model

import kotlinx.serialization.Serializable

/**
 * A body with no fields, sent as {} and read from any JSON object.
 */
@Serializable
class EmptyRequest
