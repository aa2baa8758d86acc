/*
 * Publishes the user's username, name and email as one StateFlow, filled from TokenManager flows
 * when the view model is built. Each field is collected in its own coroutine and merged into the
 * current UserInfo by copy, so values can arrive in any order. logout clears the stored data and
 * then calls its callback.
 */
package com.app.bebinim.ui.screens

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.app.bebinim.utils.TokenManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ProfileViewModel(application: Application) : AndroidViewModel(application) {
    private val tokenManager = TokenManager(application)
    
    private val _userInfo = MutableStateFlow(UserInfo())
    val userInfo: StateFlow<UserInfo> = _userInfo.asStateFlow()
    
    init {
        loadUserInfo()
    }
    
    private fun loadUserInfo() {
        viewModelScope.launch {
            // Each collect suspends while its flow stays open, so separate launches let all three
            // fields load at once.
            launch {
                tokenManager.getUsername().collect { username ->
                    android.util.Log.d("ProfileViewModel", "Username loaded: $username")
                    // A null username becomes an empty string, while name and email keep null.
                    _userInfo.value = _userInfo.value.copy(username = username ?: "")
                }
            }
            launch {
                tokenManager.getName().collect { name ->
                    android.util.Log.d("ProfileViewModel", "Name loaded: $name")
                    _userInfo.value = _userInfo.value.copy(name = name)
                }
            }
            launch {
                tokenManager.getEmail().collect { email ->
                    android.util.Log.d("ProfileViewModel", "Email loaded: $email")
                    _userInfo.value = _userInfo.value.copy(email = email)
                }
            }
        }
    }

    /**
     * Forgets the stored token and user, then runs onLoggedOut on the main thread.
     */
    fun logout(onLoggedOut: () -> Unit) {
        viewModelScope.launch {
            // Clearing finishes before onLoggedOut runs, since both steps share this coroutine.
            tokenManager.clear()
            onLoggedOut()
        }
    }
}
