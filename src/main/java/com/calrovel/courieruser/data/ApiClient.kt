/*
 * Sends JSON requests over HttpURLConnection on the IO dispatcher, trying each AppConfig base URL
 * in order until one answers without an IOException. The request wrapper allows one
 * warm-up-and-retry round, and a second IOException becomes an ApiException with the timeout
 * message. Each single attempt attaches the mutable bearer token, decodes 2xx bodies with the
 * caller's serializer and maps other status codes to ApiException. putBytes is a separate raw PUT
 * to a full URL, with no base URL or Authorization header.
 */
package com.calrovel.courieruser.data

import com.calrovel.courieruser.AppConfig
import com.calrovel.courieruser.model.ApiMessage
import java.io.IOException
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

class ApiClient {
    private val connectTimeoutMs = 45_000
    private val readTimeoutMs = 45_000
    /**
     * Uploads get a longer read wait than JSON calls, while connecting keeps the same 45-second
     * limit.
     */
    private val uploadTimeoutMs = 60_000
    private val timeoutMessage = "服务器连接超时，请稍后重试"
    /**
     * Ignoring unknown keys lets responses carry extra fields without failing decoding.
     */
    private val json = Json { ignoreUnknownKeys = true }
    /**
     * Read on every single attempt; null sends no Authorization header.
     */
    var authToken: String? = null

    suspend fun <T> get(path: String, serializer: KSerializer<T>): T {
        return request(path, "GET", null, serializer)
    }

    suspend fun <Body, T> post(path: String, body: Body, bodySerializer: KSerializer<Body>, responseSerializer: KSerializer<T>): T {
        return request(path, "POST", json.encodeToString(bodySerializer, body), responseSerializer)
    }

    suspend fun <T> delete(path: String, serializer: KSerializer<T>): T {
        return request(path, "DELETE", null, serializer)
    }

    suspend fun putBytes(url: String, bytes: ByteArray, contentType: String) = withContext(Dispatchers.IO) {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = "PUT"
        connection.connectTimeout = connectTimeoutMs
        connection.readTimeout = uploadTimeoutMs
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", contentType)
        connection.outputStream.use { it.write(bytes) }
        val code = connection.responseCode
        connection.disconnect()
        // Only the status code is checked, and the response body is never read.
        if (code !in 200..299) throw ApiException("图片上传失败")
        Unit
    }

    private suspend fun <T> request(path: String, method: String, body: String?, serializer: KSerializer<T>): T = withContext(Dispatchers.IO) {
        try {
            requestWithFallback(path, method, body, serializer)
        } catch (_: IOException) {
            // Ping every base URL once, then retry the whole request a single time
            warmUpApis()
            try {
                requestWithFallback(path, method, body, serializer)
            } catch (_: IOException) {
                throw ApiException(timeoutMessage)
            }
        }
    }

    private fun warmUpApis() {
        AppConfig.apiBaseUrls.forEach { base ->
            runCatching {
                val connection = URL(base).openConnection() as HttpURLConnection
                connection.requestMethod = "GET"
                connection.connectTimeout = connectTimeoutMs
                connection.readTimeout = readTimeoutMs
                // Opening the input stream forces the request, and runCatching swallows any
                // failure, including an error status.
                connection.inputStream.close()
                connection.disconnect()
            }
        }
    }

    private fun <T> requestWithFallback(path: String, method: String, body: String?, serializer: KSerializer<T>): T {
        var lastError: IOException? = null
        for (base in AppConfig.apiBaseUrls) {
            try {
                // Only an IOException moves on to the next base URL, so an ApiException for an
                // HTTP error status leaves the loop at once.
                return requestOnce(base, path, method, body, serializer)
            } catch (error: IOException) {
                lastError = error
            }
        }
        // With an empty base URL list, lastError stays null and a generic IOException is raised,
        // which still goes through the warm-up retry.
        throw lastError ?: IOException("Request failed")
    }

    private fun <T> requestOnce(base: String, path: String, method: String, body: String?, serializer: KSerializer<T>): T {
        val connection = URL(base + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        connection.connectTimeout = connectTimeoutMs
        connection.readTimeout = readTimeoutMs
        connection.setRequestProperty("Accept", "application/json")
        connection.setRequestProperty("Content-Type", "application/json")
        authToken?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
        if (body != null) {
            connection.doOutput = true
            OutputStreamWriter(connection.outputStream).use { it.write(body) }
        }

        // From here a POST may have reached the server, so it is not sent again.
        val code: Int
        val text: String
        try {
            code = connection.responseCode
            text = if (code in 200..299) {
                connection.inputStream.bufferedReader().use { it.readText() }
            } else {
                // errorStream can be null, which leaves an empty text that makes the decode below
                // fail into the generic message.
                connection.errorStream?.bufferedReader()?.use { it.readText() }.orEmpty()
            }
        } catch (error: IOException) {
            // For a request with a body, ApiException is not an IOException, so neither the next
            // base URL nor the warm-up retry is tried.
            throw if (body != null) ApiException(timeoutMessage) else error
        }
        connection.disconnect()

        if (code !in 200..299) {
            val detail = runCatching { json.decodeFromString(ApiMessage.serializer(), text) }.getOrNull()
            // message wins over detail, and if both are null or the body did not parse, the fixed
            // fallback text is used.
            throw ApiException(detail?.message ?: detail?.detail ?: "服务器请求失败")
        }
        // A decoding failure here throws a serialization error rather than IOException, so it is
        // not retried.
        return json.decodeFromString(serializer, text)
    }
}
