package im.xingzhe.auth

import androidx.lifecycle.SavedStateHandle
import im.xingzhe.network.BiciHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The sign-in form's checks (LoginViewModel.submit, as LoginActivity's submit button calls it): a wrong account,
 * an empty password or a short SMS code is refused with its message, and no request starts. Runs under the
 * manifest's App, whose settings the form's login client reads (its server address: this machine).
 */
@RunWith(RobolectricTestRunner::class)
class LoginFormTest {

    @Test
    fun wrongInputIsRefusedBeforeAnyRequest() {
        BiciHttpClient.DOMAIN = "http://localhost/api/"
        val form = LoginViewModel(SavedStateHandle())
        form.account = "rider@mail@example"
        form.password = "secret12"
        form.submit()
        assertEquals("请检查手机号或邮箱", form.message.value)

        form.account = "rider@example.com"
        form.password = ""
        form.submit()
        assertEquals("请输入密码", form.message.value)

        // the SMS form takes a phone-like account as its phone
        form.account = "13800138000"
        form.toggleMode()
        assertEquals("13800138000", form.phone)
        form.code = "12345"
        form.submit()
        assertEquals("请输入6位验证码", form.message.value)
        assertFalse(form.busy)
    }
}
