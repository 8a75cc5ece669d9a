/*
 * Signs the user in from a phone and password form. login checks the input, posts it through
 * AuthApi, and on success saves the token and user fields, binds statistics to the user and
 * closes. The register and forgot-password links only show a hint and open ProfileActivity. Skip
 * just closes the screen.
 */
package com.solberex.app.ui.auth

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.solberex.app.MotoApp
import com.solberex.app.databinding.ActivityLoginBinding
import com.solberex.app.network.ApiClient
import com.solberex.app.ui.base.BaseActivity
import com.solberex.app.ui.profile.ProfileActivity
import kotlinx.coroutines.launch

/**
 * 登录页：与个人中心登录弹窗同一接口；注册、找回密码在个人中心的弹窗里完成。
 */
class LoginActivity : BaseActivity() {

    private lateinit var binding: ActivityLoginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnLogin.setOnClickListener { login() }
        binding.tvRegister.setOnClickListener { openProfile("请在个人中心注册") }
        binding.tvForgot.setOnClickListener { openProfile("请在个人中心找回密码") }
        binding.tvSkip.setOnClickListener { finish() }
    }

    private fun openProfile(hint: String) {
        Toast.makeText(this, hint, Toast.LENGTH_SHORT).show()
        startActivity(Intent(this, ProfileActivity::class.java))
    }

    private fun login() {
        // The phone number is trimmed but the password is sent as typed, so leading or trailing
        // spaces in it count.
        val phone = binding.etPhone.text?.toString()?.trim().orEmpty()
        val password = binding.etPassword.text?.toString().orEmpty()
        if (phone.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "请输入手机号和密码", Toast.LENGTH_SHORT).show()
            return
        }
        // The button stays disabled until the request ends, so repeated taps send one login. It is
        // re-enabled on every failure path but not on success, because the activity then finishes.
        binding.btnLogin.isEnabled = false
        lifecycleScope.launch {
            try {
                val resp = ApiClient.authApiService.login(mapOf("phone" to phone, "password" to password))
                val d = resp.data
                if (resp.isSuccess && d != null) {
                    val app = MotoApp.get(this@LoginActivity)
                    // saveAuth runs first, so requests made afterwards, including any from
                    // bindStatToUser, carry the new token through ApiClient's interceptor.
                    app.preferenceManager.saveAuth(
                        d.token, d.user.id, d.user.phone, d.user.email,
                        d.user.nickname, d.user.avatar_url, d.user.user_level
                    )
                    app.bindStatToUser()
                    Toast.makeText(this@LoginActivity, "登录成功", Toast.LENGTH_SHORT).show()
                    finish()
                } else {
                    // A blank server message falls back to a generic failure text.
                    Toast.makeText(this@LoginActivity, resp.message.ifBlank { "登录失败" }, Toast.LENGTH_SHORT).show()
                    binding.btnLogin.isEnabled = true
                }
            } catch (e: Exception) {
                Toast.makeText(this@LoginActivity, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show()
                binding.btnLogin.isEnabled = true
            }
        }
    }
}
