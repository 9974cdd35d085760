/*
 * Builds the payment and order-placing section of a card in the caller's column. It shows the
 * estimated price and distance, a QR box, a proof-image picker and two buttons. The steps run in
 * order: pick a proof image, submit the fee payment to the model, and wait until the payment
 * status is Confirmed, which enables the place-order button. That button does not submit the order
 * itself. It runs the caller's validation and writes to two caller-owned MutableState values.
 * While the model is loading, both submit buttons are disabled.
 */
package com.calrovel.courieruser

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calrovel.courieruser.model.PaymentMode
import com.calrovel.courieruser.model.PaymentStatus
import com.calrovel.courieruser.ui.theme.BlinkBlue

@Composable
internal fun ColumnScope.PlaceOrderCardContent(
    model: MainViewModel,
    proofPicker: ManagedActivityResultLauncher<String, Uri?>,
    proofBytes: ByteArray?,
    goodsValue: Double,
    paymentStatus: PaymentStatus,
    paymentMode: PaymentMode,
    validatePlaceOrder: () -> String?,
    showPlaceOrderConfirmation: MutableState<Boolean>,
    placeOrderValidationMessage: MutableState<String?>
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) lets the price column take the leftover width, which pushes the distance
        // column to the right edge.
        Column(modifier = Modifier.weight(1f)) {
            Text(model.t("\u9884\u4f30\u8d39\u7528"), color = Color.Gray)
            // "%.0f" rounds to a whole number, so 2499.6 is shown as "2500 MMK".
            Text(
                "%.0f".format(model.estimatedPrice) + " MMK",
                fontSize = 30.sp,
                fontWeight = FontWeight.Bold
            )
        }
        Column(horizontalAlignment = Alignment.End) {
            Text(model.t("\u9884\u8ba1 30-45 \u5206\u949f"), color = Color.Gray, fontSize = 12.sp)
            // One decimal place, so a distance of 3.46 is shown as "3.5 km".
            Text("%.1f".format(model.distanceKm) + " km", color = Color.Gray)
        }
    }
    Spacer(modifier = Modifier.height(12.dp))
    KPayQrCodeBox(model)
    Spacer(modifier = Modifier.height(12.dp))
    // The MIME filter limits the picker to images. The chosen Uri is handled by the launcher's own
    // callback, not here.
    OutlinedButton(onClick = {
        proofPicker.launch("image/*")
    }, modifier = Modifier.fillMaxWidth()) {
        Text(
            model.t(
                if (proofBytes == null) "\u4e0a\u4f20\u4ed8\u6b3e\u622a\u56fe"
                else "\u5df2\u9009\u62e9\u4ed8\u6b3e\u622a\u56fe"
            )
        )
    }
    Spacer(modifier = Modifier.height(8.dp))
    // Every condition must hold. A zero distance or goods value blocks submission, and a Confirmed
    // status stops a second payment.
    val buttonEnabled = proofBytes != null && model.distanceKm > 0.0 && goodsValue > 0.0 &&
        paymentStatus != PaymentStatus.Confirmed && !model.isLoading
    // let skips the call if proofBytes is null, and passes the non-null bytes to the model.
    Button(onClick = {
        proofBytes?.let { proof ->
            model.submitDeliveryFeePayment(paymentMode, goodsValue, proof)
        }
    }, modifier = Modifier.fillMaxWidth(), enabled = buttonEnabled) {
        Text(model.t("\u63d0\u4ea4\u4ed8\u6b3e"))
    }
    val pendingPayment = model.pendingPayment
    if (pendingPayment != null) {
        Spacer(modifier = Modifier.height(8.dp))
        // The translated template is filled with the translated status title, so the template
        // needs exactly one %s.
        Text(
            model.t("\u4ed8\u6b3e\u72b6\u6001\uff1a%s").format(model.t(pendingPayment.statusTitle)),
            color = BlinkBlue
        )
        OutlinedButton(onClick = {
            model.refreshPayment()
        }, modifier = Modifier.fillMaxWidth()) {
            Text(model.t("\u5237\u65b0\u4ed8\u6b3e\u72b6\u6001"))
        }
    }
    Spacer(modifier = Modifier.height(12.dp))
    // The order can only be placed once the delivery fee payment is confirmed.
    Button(onClick = {
        val validationError = validatePlaceOrder()
        if (validationError == null) {
            // Clearing the message on success keeps an earlier validation error from staying on
            // screen.
            placeOrderValidationMessage.value = null
            showPlaceOrderConfirmation.value = true
        } else {
            placeOrderValidationMessage.value = validationError
        }
    }, modifier = Modifier.fillMaxWidth(), enabled = paymentStatus == PaymentStatus.Confirmed && !model.isLoading) {
        Text(model.t(if (model.isLoading) "\u63d0\u4ea4\u4e2d" else "\u7acb\u5373\u4e0b\u5355"))
    }
    StatusMessages(model)
}
