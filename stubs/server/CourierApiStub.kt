// Stand-in for the courier platform's API server, which cannot be had here. It keeps users, SMS
// codes, tokens, uploads, payments, orders and chat messages in memory and answers every path the
// app calls, on a loopback port chosen when it starts. The run plays the rest of the platform: it
// reads the SMS codes, confirms payments (the back office) and moves orders (the riders).
package com.calrovel.courieruser.stubs

import com.calrovel.courieruser.model.ApiMessage
import com.calrovel.courieruser.model.ChatMessage
import com.calrovel.courieruser.model.CreateChatMessageRequest
import com.calrovel.courieruser.model.CreateOrderRequest
import com.calrovel.courieruser.model.CreateOrderResponse
import com.calrovel.courieruser.model.CreatePrepaidPaymentRequest
import com.calrovel.courieruser.model.DeliveryOrder
import com.calrovel.courieruser.model.DistanceEstimateRequest
import com.calrovel.courieruser.model.DistanceEstimateResponse
import com.calrovel.courieruser.model.LoginRequest
import com.calrovel.courieruser.model.LoginResponse
import com.calrovel.courieruser.model.OAuthLoginRequest
import com.calrovel.courieruser.model.PrepaidPaymentResponse
import com.calrovel.courieruser.model.SendSmsCodeRequest
import com.calrovel.courieruser.model.SendSmsCodeResponse
import com.calrovel.courieruser.model.UpdateProfileRequest
import com.calrovel.courieruser.model.UploadRequest
import com.calrovel.courieruser.model.UploadResponse
import com.calrovel.courieruser.model.UserProfile
import com.calrovel.courieruser.model.UserSettlementRequest
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.time.Instant
import java.util.UUID
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.round
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.serialization.json.Json

class CourierApiStub : AutoCloseable {
    private class Fail(val code: Int, message: String) : Exception(message)

    private val json = Json { ignoreUnknownKeys = true }
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
    val baseUrl = "http://localhost:${server.address.port}"

    /** The last code "sent" to each phone, for the run to read. */
    val smsCodes = mutableMapOf<String, String>()
    /** Users by key: the phone, or "google:" and the account's subject. */
    val users = mutableMapOf<String, UserProfile>()
    val termsAccepted = mutableSetOf<String>()
    private val tokens = mutableMapOf<String, String>()
    private val uploadTargets = mutableMapOf<String, String>()
    val files = mutableMapOf<String, ByteArray>()
    val payments = mutableMapOf<String, PrepaidPaymentResponse>()
    private val paymentOwners = mutableMapOf<String, String>()
    val orders = mutableMapOf<String, DeliveryOrder>()
    private val orderOwners = mutableMapOf<String, String>()
    /** Messages by conversation id. */
    val messages = mutableMapOf<String, MutableList<ChatMessage>>()
    /** The next reply breaks off after its first byte, once its request is handled. */
    var cutNextReply = false

    init {
        server.createContext("/") { exchange ->
            val (status, reply) = try {
                200 to synchronized(this) { handle(exchange) }
            } catch (e: Fail) {
                e.code to json.encodeToString(ApiMessage(message = e.message)).toByteArray()
            }
            if (cutNextReply) {
                cutNextReply = false
                exchange.sendResponseHeaders(status, 0)
                exchange.responseBody.run { write(reply, 0, 1); flush() }
                error("reply cut")
            }
            exchange.sendResponseHeaders(status, if (reply.isEmpty()) -1 else reply.size.toLong())
            exchange.responseBody.use { it.write(reply) }
        }
        server.start()
    }

    /** The back office confirms a payment. */
    @Synchronized
    fun confirmPayment(id: String) {
        payments[id] = payments.getValue(id).copy(status = "confirmed")
    }

    /** A rider moves an order on, and the platform may settle its goods money. */
    @Synchronized
    fun moveOrder(id: String, status: String, settlementStatus: String? = null) {
        val order = orders.getValue(id)
        orders[id] = order.copy(status = status, settlementStatus = settlementStatus ?: order.settlementStatus)
    }

    override fun close() = server.stop(0)

    private fun fail(code: Int, message: String): Nothing = throw Fail(code, message)

    private inline fun <reified T> reply(value: T) = json.encodeToString(value).toByteArray()

    private fun handle(exchange: HttpExchange): ByteArray {
        val method = exchange.requestMethod
        val path = exchange.requestURI.path
        val input = exchange.requestBody.readBytes()
        val body = String(input)
        when {
            method == "PUT" && path.startsWith("/uploads/") -> {
                files[uploadTargets.remove(path.removePrefix("/uploads/")) ?: fail(404, "上传地址无效")] = input
                return ByteArray(0)
            }
            method == "GET" && path.startsWith("/files/") -> return files["$baseUrl$path"] ?: fail(404, "文件不存在")
            path == "/auth/sms-code" -> {
                val phone = json.decodeFromString<SendSmsCodeRequest>(body).phone
                if (!phone.matches(Regex("\\+?\\d{6,15}"))) fail(400, "手机号格式不正确")
                smsCodes[phone] = "%06d".format(SecureRandom().nextInt(1_000_000))
                return reply(SendSmsCodeResponse(phone))
            }
            path == "/auth/login" -> {
                val request = json.decodeFromString<LoginRequest>(body)
                if (smsCodes[request.phone] != request.code) fail(400, "验证码错误")
                smsCodes.remove(request.phone)
                return session(request.phone) { UserProfile(phone = request.phone) }
            }
            // The ID token cannot be verified here, so only the account's subject and name are
            // taken, and the email is left to the app.
            path == "/auth/oauth-login" -> {
                val request = json.decodeFromString<OAuthLoginRequest>(body)
                val subject = request.subject ?: fail(400, "Google 账号无效")
                return session("${request.provider}:$subject") { UserProfile(phone = "", nickname = request.name) }
            }
        }
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val me = tokens[token] ?: fail(401, "请先登录")
        val user = users[me] ?: fail(401, "账号不存在")
        val orderAction = Regex("/orders/([^/]+)/(cancel|settlement)").matchEntire(path)
        return when {
            method == "GET" && path == "/account/profile" -> reply(user)
            path == "/account/profile" -> {
                val request = json.decodeFromString<UpdateProfileRequest>(body)
                listOfNotNull(request.avatarUrl, request.paymentQrUrl).forEach(::requireFile)
                users[me] = user.copy(nickname = request.nickname, avatarUrl = request.avatarUrl, paymentQrUrl = request.paymentQrUrl)
                reply(users.getValue(me))
            }
            path == "/account/terms" -> {
                termsAccepted += me
                reply(user)
            }
            method == "DELETE" && path == "/account" -> {
                users.remove(me)
                termsAccepted.remove(me)
                tokens.values.removeAll { it == me }
                "{}".toByteArray()
            }
            path == "/uploads" -> {
                val request = json.decodeFromString<UploadRequest>(body)
                val id = UUID.randomUUID().toString()
                uploadTargets[id] = "$baseUrl/files/$id/${request.fileName}"
                reply(UploadResponse("$baseUrl/uploads/$id", uploadTargets.getValue(id)))
            }
            method == "POST" && path == "/payments/prepaid" -> {
                val request = json.decodeFromString<CreatePrepaidPaymentRequest>(body)
                requireFile(request.paymentProofUrl)
                val payment = PrepaidPaymentResponse(UUID.randomUUID().toString(), "pending", request.amount, request.paymentProofUrl)
                payments[payment.id] = payment
                paymentOwners[payment.id] = me
                reply(payment)
            }
            path.startsWith("/payments/prepaid/") -> {
                val id = path.removePrefix("/payments/prepaid/")
                if (paymentOwners[id] != me) fail(404, "付款不存在")
                reply(payments.getValue(id))
            }
            path == "/orders/estimate" -> {
                val request = json.decodeFromString<DistanceEstimateRequest>(body)
                val km = distanceKm(point(request.pickupLocation), point(request.dropoffLocation))
                // 1500 MMK to start and 500 per km, to the nearest 100.
                reply(DistanceEstimateResponse(round(km * 10) / 10, round((1500 + 500 * km) / 100) * 100))
            }
            method == "GET" && path == "/orders" ->
                reply(orders.values.filter { orderOwners[it.id] == me }.sortedByDescending { it.createdAt })
            method == "POST" && path == "/orders" -> {
                val request = json.decodeFromString<CreateOrderRequest>(body)
                val paymentId = request.kpayTransactionId
                val payment = payments[paymentId]
                if (payment == null || paymentOwners[paymentId] != me || payment.status != "confirmed") fail(400, "付款未确认")
                if (orders.values.any { it.kpayTransactionId == paymentId }) fail(400, "这笔付款已用于其他订单")
                request.goodsImageUrl?.let(::requireFile)
                val order = DeliveryOrder(
                    id = UUID.randomUUID().toString().replace("-", ""), pickupAddress = request.pickupAddress,
                    dropoffAddress = request.dropoffAddress, parcelType = request.parcelType, weightKg = request.weightKg,
                    note = request.note, distanceKm = request.distanceKm, price = payment.amount, deliveryFee = payment.amount,
                    paymentMode = request.paymentMode, goodsAmount = request.goodsAmount, goodsImageUrl = request.goodsImageUrl,
                    userPaymentStatus = "confirmed", kpayTransactionId = paymentId, paymentProofUrl = payment.paymentProofUrl,
                    status = "matching", createdAt = Instant.now().toString(), pickupLat = request.pickupLat,
                    pickupLng = request.pickupLng, dropoffLat = request.dropoffLat, dropoffLng = request.dropoffLng
                )
                orders[order.id] = order
                orderOwners[order.id] = me
                reply(CreateOrderResponse(order.id, order.price, order.status, order.userPaymentStatus))
            }
            orderAction != null -> {
                val (id, action) = orderAction.destructured
                val order = orders[id]?.takeIf { orderOwners[id] == me } ?: fail(404, "订单不存在")
                orders[id] = if (action == "cancel") {
                    if (order.status == "completed" || order.status == "cancelled") fail(400, "订单已结束，无法取消")
                    order.copy(status = "cancelled")
                } else {
                    val request = json.decodeFromString<UserSettlementRequest>(body)
                    requireFile(request.qrUrl)
                    order.copy(
                        settlementStatus = "requested", userSettlementName = request.name,
                        userSettlementQrUrl = request.qrUrl, userSettlementRequestedAt = Instant.now().toString()
                    )
                }
                reply(orders.getValue(id))
            }
            method == "GET" && path == "/chat/messages" -> {
                val conversation = exchange.requestURI.rawQuery.orEmpty().split("&")
                    .firstOrNull { it.startsWith("conversation_id=") }?.substringAfter("=")?.let { URLDecoder.decode(it, "UTF-8") }
                reply(messages[conversation ?: fail(400, "缺少会话")].orEmpty())
            }
            method == "POST" && path == "/chat/messages" -> {
                val request = json.decodeFromString<CreateChatMessageRequest>(body)
                request.imageUrl?.let(::requireFile)
                val message = ChatMessage(
                    UUID.randomUUID().toString(), request.conversationId, request.text, request.senderType,
                    request.senderName, request.senderPhone, request.imageUrl, Instant.now().toString()
                )
                messages.getOrPut(request.conversationId) { mutableListOf() } += message
                reply(message)
            }
            else -> fail(404, "没有这个接口")
        }
    }

    private fun session(key: String, newUser: () -> UserProfile): ByteArray {
        val user = users.getOrPut(key, newUser)
        val token = UUID.randomUUID().toString()
        tokens[token] = key
        return reply(LoginResponse(token, user))
    }

    private fun requireFile(url: String) {
        if (url !in files) fail(400, "文件未上传")
    }

    private fun point(text: String): Pair<Double, Double> {
        val parts = text.split(",").mapNotNull { it.trim().toDoubleOrNull() }
        if (parts.size != 2) fail(400, "坐标无效")
        return parts[0] to parts[1]
    }

    /** Great-circle distance in km. */
    private fun distanceKm(from: Pair<Double, Double>, to: Pair<Double, Double>): Double {
        val (lat1, lng1) = from.first.rad() to from.second.rad()
        val (lat2, lng2) = to.first.rad() to to.second.rad()
        val h = sin((lat2 - lat1) / 2).pow(2) + cos(lat1) * cos(lat2) * sin((lng2 - lng1) / 2).pow(2)
        return 2 * 6371.0 * asin(sqrt(h))
    }

    private fun Double.rad() = Math.toRadians(this)
}
