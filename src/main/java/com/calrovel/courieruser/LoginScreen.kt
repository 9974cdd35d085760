package com.calrovel.courieruser

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calrovel.courieruser.stubs.GoogleSignIn

@Composable
internal fun LoginScreen(model: MainViewModel) {
    var phone by rememberSaveable { mutableStateOf("") }
    var code by rememberSaveable { mutableStateOf("") }
    Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(model.t("手机号登录"), fontSize = 28.sp, fontWeight = FontWeight.Bold)
        OutlinedTextField(phone, { phone = it }, Modifier.fillMaxWidth(), label = { Text(model.t("手机号")) })
        OutlinedButton(onClick = { model.sendSmsCode(phone) }, enabled = !model.isLoading) { Text(model.t("发送验证码")) }
        OutlinedTextField(code, { code = it }, Modifier.fillMaxWidth(), label = { Text(model.t("验证码")) })
        Button(onClick = { model.login(phone, code) }, Modifier.fillMaxWidth(), enabled = !model.isLoading) {
            Text(model.t("登录"))
        }
        // The chooser may hand back no account (closed by the user): then nothing happens.
        OutlinedButton(onClick = { GoogleSignIn.signIn()?.let(model::loginWithGoogle) }, Modifier.fillMaxWidth(), enabled = !model.isLoading) {
            Text(model.t("使用 Google 登录"))
        }
        StatusMessages(model)
    }
}

@Composable
internal fun TermsScreen(model: MainViewModel) {
    Column(Modifier.fillMaxSize().padding(24.dp).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(model.t("服务条款"), fontSize = 28.sp, fontWeight = FontWeight.Bold)
        Text(model.t(TERMS_TEXT))
        Button(onClick = { model.acceptTerms() }, Modifier.fillMaxWidth(), enabled = !model.isLoading) { Text(model.t("同意并继续")) }
        StatusMessages(model)
    }
}

internal const val TERMS_TEXT = "下单即表示您同意：如实填写取件和收货信息；送货费先用 KPay 支付，后台确认付款后订单才会派给骑手；不得寄送违禁物品；货款由平台按订单记录结算。"
