/*
 * Shows the signed-in customer's profile card, the list of users they have blocked with an unblock
 * button for each, sign-out, and account deletion behind a confirmation dialog. Screen state lives
 * in remembered Compose state, and writing to it recomposes the screen. One effect loads the
 * identity and the block list when the screen is first composed. Each network call reads the token
 * from store at the moment it runs and is moved onto Dispatchers.IO. Sign-out and a successful
 * deletion both clear store.customerToken before calling onSignedOut, and loadBlocks serves both
 * the first load and the reload after each unblock.
 */
package com.dortazo.customer

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dortazo.core.FadeApp
import com.dortazo.core.R
import com.dortazo.core.Store
import com.dortazo.core.net.Api
import com.dortazo.core.net.Block
import com.dortazo.core.net.Me
import com.dortazo.core.ui.Brand
import com.dortazo.core.ui.Ink
import com.dortazo.core.ui.InkSoft
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun ProfileScreen(store: Store, onSignedOut: () -> Unit) {
    var me by remember { mutableStateOf<Me?>(null) }
    var blocks by remember { mutableStateOf<List<Block>>(emptyList()) }
    var confirmingDelete by remember { mutableStateOf(false) }
    var deleteError by remember { mutableStateOf<String?>(null) }
    var busy by remember { mutableStateOf(false) }
    // Coroutines started from button clicks run in this scope, which is tied to this composition.
    val scope = rememberCoroutineScope()

    // Keyed on Unit, so the load runs once while this screen stays composed; it returns at once if
    // there is no token.
    LaunchedEffect(Unit) {
        val token = store.customerToken ?: return@LaunchedEffect
        val r = withContext(Dispatchers.IO) { Api.whoAmI(token) }
        // Any non-Ok result leaves me null, so the card keeps the generic signed-in label and
        // shows no contact line.
        if (r is Api.Result.Ok) me = r.value
        loadBlocks(store) { blocks = it }
    }

    // The check comes after the effect is registered, so the effect exists even when signed out
    // and simply returns at its own token check.
    if (store.customerToken == null) {
        // Signed out: show the embedded sign-in instead.
        CustomerSignIn()
        return
    }

    Column(Modifier.fillMaxSize().padding(20.dp)) {
        Text(stringResource(R.string.tab_profile), color = Ink, fontWeight = FontWeight.Black,
            style = MaterialTheme.typography.headlineSmall)
        Spacer(Modifier.height(16.dp))

        Card(Modifier.fillMaxWidth()) {
            Column(Modifier.padding(16.dp)) {
                // A null me, a null name or a blank name such as "  " all fall back to the
                // profile_signedIn text.
                Text(
                    me?.customer?.name?.takeIf { it.isNotBlank() } ?: stringResource(R.string.profile_signedIn),
                    color = Ink, fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium,
                )
                // Phone wins over email only when phone is null. With phone "" and email "a@b",
                // phone is "", so the "no phone yet" text shows and the email does not.
                val phone = me?.customer?.phone ?: me?.customer?.email
                if (!phone.isNullOrBlank()) {
                    Text(phone, color = InkSoft, style = MaterialTheme.typography.bodyMedium)
                } else if (me != null) {
                    Text(
                        stringResource(R.string.profile_noPhoneYet),
                        color = InkSoft, style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }

        // Blocked users, each with an unblock button.
        if (blocks.isNotEmpty()) {
            Spacer(Modifier.height(16.dp))
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp)) {
                    Text(stringResource(R.string.profile_blocked), color = Ink, fontWeight = FontWeight.Bold)
                    blocks.forEach { b ->
                        Row(
                            Modifier.fillMaxWidth().padding(top = 8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // A blank subjectName falls back to the section heading text.
                            Text(
                                b.subjectName.ifBlank { stringResource(R.string.profile_blocked) },
                                color = Ink,
                                modifier = Modifier.weight(1f),
                            )
                            TextButton(onClick = {
                                val token = store.customerToken ?: return@TextButton
                                scope.launch {
                                    // The unblock result is discarded; the following reload
                                    // rebuilds the list from the server either way, and a failed
                                    // reload keeps the old list.
                                    withContext(Dispatchers.IO) { Api.unblock(token, b.id) }
                                    loadBlocks(store) { blocks = it }
                                }
                            }) { Text(stringResource(R.string.profile_unblock), color = Brand) }
                        }
                    }
                }
            }
        }

        Spacer(Modifier.height(24.dp))
        TextButton(
            onClick = { signOut(store, onSignedOut, scope) },
            modifier = Modifier.fillMaxWidth(),
        ) { Text(stringResource(R.string.common_signOut), color = Brand) }

        // This only opens the dialog; deletion starts from its confirm button.
        TextButton(
            onClick = { confirmingDelete = true },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.error),
        ) { Text(stringResource(R.string.profile_deleteAccount)) }

        // Set only by a failed deletion, shown under the buttons.
        deleteError?.let {
            Text(it, color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall, modifier = Modifier.padding(top = 8.dp))
        }
    }

    if (confirmingDelete) {
        // While busy, both buttons are disabled and outside dismissal is ignored, so the dialog
        // stays open until the request finishes.
        AlertDialog(
            onDismissRequest = { if (!busy) confirmingDelete = false },
            confirmButton = {
                TextButton(enabled = !busy, onClick = {
                    val token = store.customerToken ?: return@TextButton
                    busy = true
                    scope.launch {
                        // On Ok the local token is cleared before onSignedOut, the same order
                        // signOut uses.
                        when (val r = withContext(Dispatchers.IO) { Api.deleteAccount(token) }) {
                            is Api.Result.Ok -> { confirmingDelete = false; store.customerToken = null; onSignedOut() }
                            is Api.Result.Err -> {
                                // stringResource is composable and cannot run inside this
                                // coroutine, so FadeApp.string supplies the text for status 409;
                                // any other error shows the server's message.
                                deleteError = if (r.status == 409) FadeApp.string(R.string.profile_deleteBlocked) else r.message
                                confirmingDelete = false
                            }
                        }
                        // Runs after either branch, so the buttons are enabled again.
                        busy = false
                    }
                }) {
                    Text(stringResource(R.string.profile_deleteConfirm))
                }
            },
            dismissButton = {
                TextButton(enabled = !busy, onClick = { confirmingDelete = false }) {
                    Text(stringResource(R.string.common_cancel))
                }
            },
            title = { Text(stringResource(R.string.profile_deleteTitle), fontWeight = FontWeight.Bold) },
            text = { Text(stringResource(R.string.profile_deleteBody)) },
        )
    }
}

/**
 * The token is captured before it is cleared so the server call can still use it; the local
 * sign-out does not wait on the network, and the result of Api.signOut is ignored.
 */
private fun signOut(store: Store, onSignedOut: () -> Unit, scope: CoroutineScope) {
    // Clear the local token first, then best-effort tell the server.
    val token = store.customerToken
    store.customerToken = null
    onSignedOut()
    if (token != null) {
        scope.launch { withContext(Dispatchers.IO) { Api.signOut(token) } }
    }
}

/**
 * Calls update only when there is a token and the result is Ok, so on any failure the caller keeps
 * its current list.
 */
private suspend fun loadBlocks(store: Store, update: (List<Block>) -> Unit) {
    val token = store.customerToken ?: return
    val r = withContext(Dispatchers.IO) { Api.blocks(token) }
    if (r is Api.Result.Ok) update(r.value.blocks)
}
