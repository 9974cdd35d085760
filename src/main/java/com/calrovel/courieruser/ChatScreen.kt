package com.calrovel.courieruser

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The conversation with support ("all"); a picked image goes with the next message.
 */
@Composable
internal fun ChatScreen(model: MainViewModel) {
    LaunchedEffect(Unit) { model.loadMessages("all") }
    var text by rememberSaveable { mutableStateOf("") }
    var imageBytes by remember { mutableStateOf<ByteArray?>(null) }
    val imagePicker = rememberImagePicker { imageBytes = it }
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(model.t("客服消息"), fontSize = 28.sp, fontWeight = FontWeight.Bold)
        LazyColumn(Modifier.weight(1f)) {
            items(model.chatMessages) { message ->
                Column(Modifier.padding(vertical = 4.dp)) {
                    Text(message.senderName, fontWeight = FontWeight.Bold, fontSize = 12.sp)
                    Text(message.text.ifBlank { model.t("图片消息") })
                }
            }
        }
        OutlinedTextField(text, { text = it }, Modifier.fillMaxWidth(), label = { Text(model.t("输入消息")) })
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(onClick = { imagePicker.launch("image/*") }) {
                Text(model.t(if (imageBytes == null) "选择图片" else "已选择图片"))
            }
            Button(onClick = {
                model.sendMessage(imageBytes, text, "all")
                text = ""
                imageBytes = null
            }, enabled = (text.isNotBlank() || imageBytes != null) && !model.isLoading) { Text(model.t("发送")) }
        }
    }
}
