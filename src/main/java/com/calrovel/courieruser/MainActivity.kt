package com.calrovel.courieruser

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModelProvider
import com.calrovel.courieruser.ui.theme.CourierTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val model = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))[MainViewModel::class.java]
        setContent { CourierTheme { CourierApp(model) } }
    }
}

/**
 * Logged out: the login screen. Logged in: the terms until they are accepted, then the app.
 */
@Composable
internal fun CourierApp(model: MainViewModel) {
    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        when {
            !model.loggedIn -> LoginScreen(model)
            !model.termsAccepted -> TermsScreen(model)
            else -> HomeScreen(model)
        }
    }
}
