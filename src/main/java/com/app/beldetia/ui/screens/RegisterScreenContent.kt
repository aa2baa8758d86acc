/*
 * Renders a registration card with a phone field, password and confirm-password fields, inline
 * validation messages, a password-length hint, a submit button and an error card. Every piece of
 * state is owned by the caller. The MutableState fields are written by the field callbacks here.
 * The three Boolean flags are fixed when the instance is built, so the caller has to construct a
 * new instance with recomputed flags for validation to follow edits. Registration is started
 * through authViewModel.register, either from the confirm field's Done action or from the button,
 * and authState drives field disabling, the spinner and the error card.
 */
package com.app.beldetia.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.Phone
import androidx.compose.material.icons.outlined.Shield
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.app.bebinim.viewmodel.AuthState
import com.app.bebinim.viewmodel.AuthViewModel

/**
 * Keeps no state of its own: each MutableState is shared with whoever built this instance, so
 * writes in the callbacks below are seen by the caller and recompose any composable that reads
 * them.
 */
class RegisterScreenContent(private val isPhoneValid: Boolean, private val focusManager: FocusManager, private val isFormValid: Boolean, private val authViewModel: AuthViewModel, private val passwordMismatch: Boolean, private val phoneNumber: MutableState<String>, private val authState: State<AuthState>, private val password: MutableState<String>, private val passwordVisible: MutableState<Boolean>, private val confirmPassword: MutableState<String>, private val confirmPasswordVisible: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        // Shadow, gradient background and border all use the same 28dp shape so their edges line
        // up. Padding comes last in the chain, so the 24dp inset sits inside the border rather
        // than outside it.
        Box(modifier = androidx.compose.ui.Modifier.fillMaxWidth().shadow(elevation = 40.dp, shape = RoundedCornerShape(28.dp), ambientColor = Color(0xFF8B5CF6).copy(alpha = 0.06f), spotColor = Color(0xFF000000).copy(alpha = 0.4f)).background(brush = Brush.verticalGradient(colors = listOf(Color(0xFF0F172A).copy(alpha = 0.85f), Color(0xFF0C1425).copy(alpha = 0.95f))), shape = RoundedCornerShape(28.dp)).border(width = 1.dp, brush = Brush.linearGradient(colors = listOf(Color(0xFF1E293B).copy(alpha = 0.8f), Color(0xFF8B5CF6).copy(alpha = 0.15f), Color(0xFF1E293B).copy(alpha = 0.4f))), shape = RoundedCornerShape(28.dp)).padding(all = 24.dp), contentAlignment = Alignment.Companion.TopStart) {
            Column(modifier = androidx.compose.ui.Modifier.fillMaxWidth(), horizontalAlignment = Alignment.Companion.CenterHorizontally) {
                Spacer(modifier = androidx.compose.ui.Modifier.height(height = 14.dp))
                // The filter drops every character except digits and '+', so "+98 912-345" becomes
                // "+98912345". It does not limit where '+' appears or how many there are. The
                // error flag also needs a non-empty value, so an untouched empty field is not
                // shown red. All three fields are disabled while authState is Loading.
                com.app.beldetia.ui.screens.ModernTextField(value = phoneNumber.value, onValueChange = { newValue ->
                    // Keep only digits and '+'
                    phoneNumber.value = newValue.filter { char ->
                        char.isDigit() || char == '+'
                    }
                }, label = "شماره تلفن (09123456789)", icon = Icons.Outlined.Phone, keyboardType = KeyboardType.Companion.Phone, imeAction = ImeAction.Companion.Next, onImeAction = { focusManager.moveFocus(focusDirection = FocusDirection.Companion.Down) }, isError = phoneNumber.value.isNotEmpty() && !isPhoneValid, enabled = authState.value !is AuthState.Loading)
                // Uses the same condition as isError on the phone field above, so the message and
                // the red field appear and disappear together.
                AnimatedVisibility(visible = phoneNumber.value.isNotEmpty() && !isPhoneValid, enter = fadeIn() + expandVertically(), exit = fadeOut() + shrinkVertically()) {
                    Text(text = "شماره تلفن معتبر نیست", color = Color(0xFFD32F2F), fontSize = 12.sp, modifier = androidx.compose.ui.Modifier.fillMaxWidth().padding(start = 16.dp, top = 4.dp), textAlign = TextAlign.Companion.Start)
                }
                Spacer(modifier = androidx.compose.ui.Modifier.height(height = 14.dp))
                com.app.beldetia.ui.screens.ModernTextField(value = password.value, onValueChange = { password.value = it }, label = "رمز عبور (حداقل ۶ کاراکتر)", icon = Icons.Outlined.Lock, imeAction = ImeAction.Companion.Next, onImeAction = { focusManager.moveFocus(focusDirection = FocusDirection.Companion.Down) }, isPassword = true, passwordVisible = passwordVisible.value, onTogglePasswordVisibility = { passwordVisible.value = !passwordVisible.value }, enabled = authState.value !is AuthState.Loading)
                Spacer(modifier = androidx.compose.ui.Modifier.height(height = 14.dp))
                // On Done, focus is cleared first and register is called only when isFormValid is
                // true. Unlike the button, this path does no direct password equality check and
                // relies on the caller's flag. Both paths always send name as an empty string.
                com.app.beldetia.ui.screens.ModernTextField(value = confirmPassword.value, onValueChange = { confirmPassword.value = it }, label = "تایید رمز عبور", icon = Icons.Outlined.Shield, imeAction = ImeAction.Companion.Done, onImeAction = {
                    focusManager.clearFocus(force = false)
                    if (isFormValid) {
                        authViewModel.register(name = "", phone = phoneNumber.value, password = password.value)
                    }
                }, isPassword = true, passwordVisible = confirmPasswordVisible.value, onTogglePasswordVisibility = { confirmPasswordVisible.value = !confirmPasswordVisible.value }, isError = passwordMismatch, enabled = authState.value !is AuthState.Loading)
                // passwordMismatch comes from the caller, so whatever rule decides it, such as
                // whether an empty confirm field counts, is set outside this class.
                AnimatedVisibility(visible = passwordMismatch, enter = fadeIn() + expandVertically(), exit = fadeOut() + shrinkVertically()) {
                    Text(text = "رمز عبور و تایید آن یکسان نیستند", color = Color(0xFFD32F2F), fontSize = 12.sp, modifier = androidx.compose.ui.Modifier.fillMaxWidth().padding(start = 16.dp, top = 4.dp), textAlign = TextAlign.Companion.Start)
                }
                // The hint shows once any password text exists. The 6-character threshold is
                // checked twice, for the colour and for the icon, so both checks must change
                // together. "abc12" (length 5) gives a grey Info icon; "abc123" gives a green
                // CheckCircle.
                AnimatedVisibility(visible = password.value.isNotEmpty(), enter = fadeIn() + expandVertically(), exit = fadeOut() + shrinkVertically()) {
                    Row(modifier = androidx.compose.ui.Modifier.fillMaxWidth().padding(start = 16.dp, top = 4.dp), verticalAlignment = Alignment.Companion.CenterVertically) {
                        val requirementColor = if (password.value.length >= 6) Color(0xFF4CAF50) else Color(0xFF9E9E9E)
                        Icon(imageVector = if (password.value.length >= 6) Icons.Default.CheckCircle else Icons.Default.Info, contentDescription = null, tint = requirementColor, modifier = androidx.compose.ui.Modifier.size(size = 14.dp))
                        Spacer(modifier = androidx.compose.ui.Modifier.width(width = 6.dp))
                        Text(text = "حداقل ۶ کاراکتر", color = requirementColor, fontSize = 11.sp)
                    }
                }
                Spacer(modifier = androidx.compose.ui.Modifier.height(height = 24.dp))
                // The button is enabled only when nothing is loading and isFormValid is true.
                // onClick still compares password and confirmPassword at click time before
                // registering. The gradient and glow are applied only in the enabled case;
                // otherwise a bare Modifier is used, so the transparent container lets the
                // gradient show when enabled and disabledContainerColor shows when not. Zero
                // content padding lets the spinner or label fill the full 56dp height.
                Button(onClick = { if (password.value == confirmPassword.value) authViewModel.register(name = "", phone = phoneNumber.value, password = password.value) }, modifier = Modifier.fillMaxWidth().height(height = 56.dp).then(other = if (isFormValid && authState.value !is AuthState.Loading) androidx.compose.ui.Modifier.shadow(elevation = 16.dp, shape = RoundedCornerShape(16.dp), ambientColor = Color(0xFF06B6D4).copy(alpha = 0.4f), spotColor = Color(0xFF06B6D4).copy(alpha = 0.4f)).background(brush = Brush.horizontalGradient(colors = listOf(Color(0xFF06B6D4), Color(0xFF3B82F6))), shape = RoundedCornerShape(16.dp)) else androidx.compose.ui.Modifier), enabled = !(authState.value is AuthState.Loading) && isFormValid, shape = RoundedCornerShape(16.dp), colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent, disabledContainerColor = Color(0xFF1E293B)), contentPadding = PaddingValues(all = 0.dp)) {
                    // During Loading the label is replaced by a spinner. The button is disabled in
                    // that state too, so a second tap cannot start another registration.
                    if (authState.value is AuthState.Loading) {
                        CircularProgressIndicator(color = Color(0xFF64FFDA), modifier = androidx.compose.ui.Modifier.size(size = 24.dp), strokeWidth = 2.dp)
                    } else {
                        // The label colour follows isFormValid alone; Loading never reaches this
                        // branch.
                        Text(text = "ثبت نام", color = if (isFormValid) Color(0xFF0A0E21) else Color(0xFF7B9CD6).copy(alpha = 0.5f), fontSize = 15.sp, fontWeight = FontWeight.Companion.Bold)
                    }
                }
                // The card appears only while authState is Error. During the exit animation
                // AnimatedVisibility still composes this content after the state has changed,
                // which is why the text below uses a safe cast.
                AnimatedVisibility(visible = authState.value is AuthState.Error, enter = fadeIn() + expandVertically(), exit = fadeOut() + shrinkVertically()) {
                    Card(modifier = androidx.compose.ui.Modifier.fillMaxWidth().padding(top = 12.dp), colors = CardDefaults.cardColors(containerColor = Color(0xFFD32F2F).copy(alpha = 0.1f)), border = BorderStroke(width = 1.dp, color = Color(0xFFD32F2F).copy(alpha = 0.3f)), shape = RoundedCornerShape(10.dp)) {
                        Row(modifier = androidx.compose.ui.Modifier.padding(all = 10.dp), verticalAlignment = Alignment.Companion.CenterVertically) {
                            Icon(imageVector = Icons.Default.Error, contentDescription = null, tint = Color(0xFFD32F2F), modifier = androidx.compose.ui.Modifier.size(size = 16.dp))
                            Spacer(modifier = androidx.compose.ui.Modifier.width(width = 6.dp))
                            // When the state is no longer Error, or its message is null, the as?
                            // cast and Elvis operator fall back to the fixed text instead of
                            // throwing.
                            Text(text = (authState.value as? AuthState.Error)?.message ?: "خطا در ثبت نام", color = Color(0xFFD32F2F), fontSize = 11.sp, textAlign = TextAlign.Companion.Center)
                        }
                    }
                }
            }
        }
    }
}
