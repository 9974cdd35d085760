package com.calrovel.courieruser

import com.calrovel.courieruser.model.ParcelType
import com.calrovel.courieruser.model.PaymentMode

/**
 * The generated equals and hashCode compare the ByteArray fields by reference, so drafts holding
 * identical image bytes are not equal.
 */
data class OrderDraft(
    val sender: AddressFields,
    val receiver: AddressFields = AddressFields("Receiver"),
    val goodsAmount: String = "",
    val note: String = "",
    val parcelType: ParcelType = ParcelType.Documents,
    val paymentMode: PaymentMode = PaymentMode.Cod,
    val goodsBytes: ByteArray? = null,
    val proofBytes: ByteArray? = null,
) {
    /** The goods amount as a number; 0.0 while the text is not one. */
    val goodsValue: Double get() = goodsAmount.toDoubleOrNull() ?: 0.0
}
