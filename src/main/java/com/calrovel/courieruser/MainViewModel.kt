package com.calrovel.courieruser

import android.app.Application
import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.calrovel.courieruser.data.ApiClient
import com.calrovel.courieruser.data.ApiException
import com.calrovel.courieruser.model.ChatMessage
import com.calrovel.courieruser.model.DeliveryOrder
import com.calrovel.courieruser.model.DistanceEstimateRequest
import com.calrovel.courieruser.model.DistanceEstimateResponse
import com.calrovel.courieruser.model.PaymentMode
import com.calrovel.courieruser.model.PaymentStatus
import com.calrovel.courieruser.model.PrepaidPaymentResponse
import com.calrovel.courieruser.model.UploadRequest
import com.calrovel.courieruser.model.UploadResponse
import com.calrovel.courieruser.model.UserProfile
import java.net.URLEncoder
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * The app's state, read by every screen. Each public call launches one action, with isLoading set
 * while it runs and a thrown error's message in errorMessage.
 */
class MainViewModel(application: Application) : AndroidViewModel(application) {
    val api = ApiClient()
    private val prefs = application.getSharedPreferences("courier_user", Context.MODE_PRIVATE)
    private val json = Json { ignoreUnknownKeys = true }
    private var paymentPolling: Job? = null

    var user by mutableStateOf<UserProfile?>(null)
    var loggedIn by mutableStateOf(false)
    var termsAccepted by mutableStateOf(false)
        private set
    var helperMessage by mutableStateOf<String?>(null)
    var errorMessage by mutableStateOf<String?>(null)
    var isLoading by mutableStateOf(false)
    var pendingPayment by mutableStateOf<PrepaidPaymentResponse?>(null)
    var distanceKm by mutableStateOf(0.0)
    var estimatedPrice by mutableStateOf(0.0)
    var pickupLat by mutableStateOf<Double?>(null)
    var pickupLng by mutableStateOf<Double?>(null)
    var dropoffLat by mutableStateOf<Double?>(null)
    var dropoffLng by mutableStateOf<Double?>(null)
    val orders = mutableStateListOf<DeliveryOrder>()
    val chatMessages = mutableStateListOf<ChatMessage>()
    /** Title and body of each notification, newest first. */
    val notifications = mutableStateListOf<Pair<String, String>>()

    init {
        // A stored session opens the app logged in and loads what a login loads.
        val token = prefs.getString("token", null)
        val saved = prefs.getString("user", null)?.let { json.decodeFromString(UserProfile.serializer(), it) }
        if (token != null && saved != null) {
            api.authToken = token
            user = saved
            loggedIn = true
            saveUser(saved)
            launchAction {
                loadProfileInternal()
                loadOrdersInternal()
                loadMessagesInternal("all")
            }
        }
    }

    private fun launchAction(action: suspend () -> Unit) {
        viewModelScope.launch {
            isLoading = true
            errorMessage = null
            try {
                action()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                errorMessage = t(e.message ?: "操作失败")
            } finally {
                isLoading = false
            }
        }
    }

    fun sendSmsCode(phone: String) = launchAction { sendSmsCodeAndShowHint(phone) }
    fun login(phone: String, code: String) = launchAction { loginAction(phone, code) }
    fun loginWithGoogle(result: GoogleAccountSignInResult) = launchAction { loginWithGoogleAction(result) }
    fun loadProfile() = launchAction { loadProfileAction() }
    fun updateProfile(avatarBytes: ByteArray?, paymentQrBytes: ByteArray?, nickname: String) =
        launchAction { updateProfileAndNotify(avatarBytes, paymentQrBytes, nickname) }
    fun acceptTerms() = launchAction { acceptTermsAction(null) }
    fun deleteAccount() = launchAction { deleteAccountAction() }
    fun estimateDistance(pickup: String, dropoff: String) = launchAction { estimateDistanceAction(pickup, dropoff) }
    fun submitDeliveryFeePayment(paymentMode: PaymentMode, goodsValue: Double, proofBytes: ByteArray) =
        launchAction { submitDeliveryFeePaymentRequest(proofBytes, "image/jpeg", estimatedPrice, goodsValue, paymentMode) }
    fun refreshPayment() = pendingPayment?.let { payment -> launchAction { refreshPaymentAction(payment.id) } }
    fun createOrder(draft: OrderDraft, onCreated: () -> Unit) = launchAction {
        createOrderAction(
            draft.goodsBytes, draft.sender.orderText(), draft.receiver.orderText(), draft.parcelType, draft.note,
            draft.paymentMode, draft.goodsValue, onCreated
        )
    }
    fun loadOrders() = launchAction { loadOrdersAction() }
    fun cancelOrder(order: DeliveryOrder) = launchAction { cancelOrderAction(order) }
    fun requestSettlement(qrBytes: ByteArray?, order: DeliveryOrder, name: String) =
        launchAction { requestSettlementAction(qrBytes, order, name) }
    fun loadMessages(conversationId: String) = launchAction { loadMessagesAction(conversationId) }
    fun sendMessage(imageBytes: ByteArray?, text: String, conversationId: String) =
        launchAction { sendMessageAction(imageBytes, text, conversationId) }

    /**
     * The Chinese text is the key; on a device whose language is not Chinese the English text of
     * englishTexts is shown, or the key when it has none.
     */
    fun t(text: String): String =
        if (getApplication<Application>().resources.configuration.locales[0].language == "zh") text
        else englishTexts[text] ?: text

    fun saveUser(profile: UserProfile) {
        prefs.edit().putString("user", json.encodeToString(UserProfile.serializer(), profile)).apply()
        termsAccepted = prefs.getBoolean("terms:${profile.phone}", false)
    }

    fun saveSession(token: String, profile: UserProfile) {
        prefs.edit().putString("token", token).apply()
        saveUser(profile)
    }

    fun markTermsAccepted() {
        user?.let { prefs.edit().putBoolean("terms:${it.phone}", true).apply() }
        termsAccepted = true
    }

    fun forgetTermsAccepted(phone: String) = prefs.edit().remove("terms:$phone").apply()

    fun logout() {
        paymentPolling?.cancel()
        prefs.edit().remove("token").remove("user").apply()
        api.authToken = null
        user = null
        loggedIn = false
        termsAccepted = false
        pendingPayment = null
        orders.clear()
        chatMessages.clear()
    }

    /** Replaces the order with the same id, or puts a new one first. */
    fun upsertOrder(order: DeliveryOrder) {
        val index = orders.indexOfFirst { it.id == order.id }
        if (index >= 0) orders[index] = order else orders.add(0, order)
    }

    fun addNotification(title: String, body: String) = notifications.add(0, title to body)

    /** Gets an upload URL from the API, PUTs the bytes there and returns the stored file's URL. */
    suspend fun uploadData(bytes: ByteArray, fileName: String, contentType: String, label: String): String {
        val target = api.post("/uploads", UploadRequest(fileName, contentType), UploadRequest.serializer(), UploadResponse.serializer())
        try {
            api.putBytes(target.uploadUrl, bytes, contentType)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            throw ApiException("$label: ${t("图片上传失败")}")
        }
        return target.fileUrl
    }

    suspend fun loadOrdersInternal() {
        val loaded = api.get("/orders", ListSerializer(DeliveryOrder.serializer()))
        orders.clear()
        orders.addAll(loaded)
    }

    suspend fun loadProfileInternal() {
        val profile = api.get("/account/profile", UserProfile.serializer())
        // The server may not know the email of a Google account, so the one already known stays.
        val merged = profile.copy(email = profile.email ?: user?.email)
        user = merged
        saveUser(merged)
    }

    suspend fun loadMessagesInternal(conversationId: String) {
        val path = "/chat/messages?conversation_id=${URLEncoder.encode(conversationId, "UTF-8")}"
        val loaded = api.get(path, ListSerializer(ChatMessage.serializer()))
        chatMessages.clear()
        chatMessages.addAll(loaded)
    }

    fun chatSenderName(): String = user?.let { it.nickname?.ifBlank { null } ?: it.email ?: it.phone }.orEmpty()

    fun chatSenderAccount(): String? = user?.let { it.phone.ifBlank { null } ?: it.email }

    suspend fun requireDistanceCoordinate(address: String, label: String): LatLng =
        geocodeMapQuery(getApplication(), address)
            ?: throw IllegalStateException("${t(label)}: ${t("地址无法定位，请在地图上选点")}")

    /** The two points become the order's pickup and dropoff; the server prices the route. */
    suspend fun applyRouteDistanceEstimate(from: LatLng, to: LatLng) {
        val estimate = api.post(
            "/orders/estimate",
            DistanceEstimateRequest(coordinateText(from), coordinateText(to)),
            DistanceEstimateRequest.serializer(),
            DistanceEstimateResponse.serializer()
        )
        pickupLat = from.lat
        pickupLng = from.lng
        dropoffLat = to.lat
        dropoffLng = to.lng
        distanceKm = estimate.distanceKm
        estimatedPrice = estimate.price
    }

    /** Asks for the payment's status every five seconds while it is pending. */
    fun startPaymentStatusPolling(paymentId: String) {
        paymentPolling?.cancel()
        paymentPolling = viewModelScope.launch {
            while (pendingPayment?.id == paymentId && PaymentStatus.from(pendingPayment!!.status) == PaymentStatus.Pending) {
                delay(5_000)
                runCatching { api.get("/payments/prepaid/$paymentId", PrepaidPaymentResponse.serializer()) }
                    .onSuccess { if (pendingPayment?.id == paymentId) pendingPayment = it }
            }
        }
    }

    /** Keeps the digits and a leading +. */
    fun normalizePhone(phone: String): String {
        val trimmed = phone.trim()
        return (if (trimmed.startsWith("+")) "+" else "") + trimmed.filter { it.isDigit() }
    }
}
