/*
 * A plain Exception, not an IOException, so ApiClient's retry paths never catch it.
 */
package com.calrovel.courieruser.data

class ApiException(message: String) : Exception(message)
