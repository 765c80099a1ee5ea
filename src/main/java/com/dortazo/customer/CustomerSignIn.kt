package com.dortazo.customer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dortazo.core.R
import com.dortazo.core.openWebSignIn
import com.dortazo.core.ui.AppleButtonBackground
import com.dortazo.core.ui.AppleButtonForeground
import com.dortazo.core.ui.InkSoft

/**
 * Opens the web sign-in; the token comes back later through the hand-off deep link, which
 * MainActivity handles.
 */
@Composable
fun CustomerSignIn() {
    val context = LocalContext.current
    var opening by remember { mutableStateOf(false) }
    Column(
        Modifier.fillMaxSize().padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(stringResource(R.string.signin_customerSubtitle), color = InkSoft, textAlign = TextAlign.Center)
        Button(
            onClick = { openWebSignIn(context, "customer"); opening = true },
            colors = ButtonDefaults.buttonColors(containerColor = AppleButtonBackground, contentColor = AppleButtonForeground),
            modifier = Modifier.fillMaxWidth().height(52.dp),
        ) { Text(stringResource(R.string.signin_apple)) }
        if (opening) {
            Text(stringResource(R.string.signin_openingApp), color = InkSoft, style = MaterialTheme.typography.bodySmall)
        }
    }
}
