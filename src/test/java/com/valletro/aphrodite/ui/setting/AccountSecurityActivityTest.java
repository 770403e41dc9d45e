/*
 * Exercises the account-security flows against the fake server, with ME signed in and phone OLD
 * bound in setUp. One test goes from the security screen to the binding-info screen, verifies the
 * old phone by captcha, then binds NEW with a second captcha. Another test enters a wrong captcha
 * and checks the phone stays OLD. A third submits a real name and checks the security screen shows
 * the verified state after a pause and resume. next builds each following screen from the intent
 * the previous one started, and await pumps the main looper while requests finish.
 */
package com.valletro.aphrodite.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.mi.milink.sdk.client.MiLinkClient;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.account.auth.ui.BindingPhoneActivity;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.utils.AppContextProvider;
import com.valletro.aphrodite.ui.CaptchaActivity;
import com.valletro.aphrodite.ui.PhoneBindingInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import server.Server;

@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityActivityTest {
    private static final long ME = 1001L;
    /**
     * The info screen shows OLD masked, keeping the first three and last four digits: 13812345678
     * becomes 138****5678.
     */
    private static final String OLD = "13812345678";
    private static final String NEW = "13900001111";

    private Server server;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextProvider.init(app);
        Fresco.initialize(app);
        server = Server.reset();
        MiLinkClient.init(null);
        MiLinkClient.login(ME, server.accounts().signIn(ME));
        com.valletro.aphrodite.common.data.model.User me = new com.valletro.aphrodite.common.data.model.User();
        me.setId(ME);
        UserManager.getInstance().setCurrentUser(me);
        // Binding OLD on the server before any screen opens gives the screens a bound phone to
        // report.
        server.accountSecurity().bindPhone(ME, OLD);
    }

    @After
    public void tearDown() {
        MiLinkClient.close();
    }

    @Test
    public void showsTheMaskedPhoneAndBindsANewOneWithItsCaptcha() throws Exception {
        AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        TextView bindState = security.findViewById(R.id.tvBindPhoneState);
        // The bind-state text is filled in after the server replies, so it is awaited before the
        // assert.
        await(() -> security.getString(R.string.user_setting_bind).contentEquals(bindState.getText()));
        assertEquals(security.getString(R.string.user_setting_bind), bindState.getText().toString());

        PhoneBindingInfoActivity info = Robolectric.buildActivity(PhoneBindingInfoActivity.class).setup().get();
        TextView message = info.findViewById(R.id.tv_bind_message);
        await(() -> message.getText().toString().endsWith("138****5678"));
        assertEquals(info.getString(R.string.phone_bind_info) + "138****5678", message.getText().toString());

        info.findViewById(R.id.btn_bind).performClick();
        // next also asserts the class of the activity that was started.
        CaptchaActivity captcha = next(info, CaptchaActivity.class);
        captcha.findViewById(R.id.btn_send).performClick();
        // The first captcha is for OLD, the phone currently bound, and the test reads the code
        // straight from the fake server.
        await(() -> server.accountSecurity().captcha(ME, OLD) != null);
        ((EditText) captcha.findViewById(R.id.et_captcha)).setText(server.accountSecurity().captcha(ME, OLD));
        captcha.findViewById(R.id.btn_confirm).performClick();
        // The following activity starts only after confirming succeeds, so the started intent is
        // awaited before next reads it.
        await(() -> shadowOf(captcha).peekNextStartedActivity() != null);

        BindingPhoneActivity binding = next(captcha, BindingPhoneActivity.class);
        ((EditText) binding.findViewById(R.id.et_phone)).setText(NEW);
        binding.findViewById(R.id.btn_send).performClick();
        await(() -> server.accountSecurity().captcha(ME, NEW) != null);
        ((EditText) binding.findViewById(R.id.et_captcha)).setText(server.accountSecurity().captcha(ME, NEW));
        binding.findViewById(R.id.btn_bind).performClick();
        // The screen finishes after a successful bind, so isFinishing serves as the completion
        // signal.
        await(binding::isFinishing);

        assertEquals(NEW, server.accountSecurity().phone(ME));
    }

    @Test
    public void aWrongCaptchaKeepsThePhone() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindingPhoneActivity.class);
        BindingPhoneActivity binding = Robolectric.buildActivity(BindingPhoneActivity.class, intent).setup().get();
        ((EditText) binding.findViewById(R.id.et_phone)).setText(NEW);
        binding.findViewById(R.id.btn_send).performClick();
        await(() -> server.accountSecurity().captcha(ME, NEW) != null);
        ((EditText) binding.findViewById(R.id.et_captcha)).setText("x" + server.accountSecurity().captcha(ME, NEW));
        binding.findViewById(R.id.btn_bind).performClick();
        // This condition never holds, so the helper waits its full 200 rounds, about 2 s, giving
        // the bind request time to be handled before the phone is read.
        await(() -> false);

        assertEquals(OLD, server.accountSecurity().phone(ME));
    }

    @Test
    public void anUnverifiedUserSubmitsARealNameAndIsShownVerified() throws Exception {
        // The controller is kept so that the screen can be paused and resumed later in the test.
        org.robolectric.android.controller.ActivityController<AccountSecurityActivity> controller =
                Robolectric.buildActivity(AccountSecurityActivity.class).setup();
        AccountSecurityActivity security = controller.get();
        TextView state = security.findViewById(R.id.tvAuthenticationState);
        await(() -> security.getString(R.string.user_setting_un_authentication).contentEquals(state.getText()));
        assertEquals(security.getString(R.string.user_setting_un_authentication), state.getText().toString());

        // A click within 500 ms of the clock's start is dropped as a double click.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        security.findViewById(R.id.layoutAuthentication).performClick();
        com.valletro.aphrodite.ui.auth.RealNameAuthActivity auth = next(security, com.valletro.aphrodite.ui.auth.RealNameAuthActivity.class);
        EditText name = auth.findViewById(R.id.et_name);
        // For an unverified user the form starts empty and the submit button is visible.
        assertEquals("", name.getText().toString());
        assertEquals(android.view.View.VISIBLE, auth.findViewById(R.id.btn_submit).getVisibility());
        name.setText("张三");
        ((EditText) auth.findViewById(R.id.et_id_num)).setText("110101199001011234");
        auth.findViewById(R.id.btn_submit).performClick();
        await(auth::isFinishing);
        // Only the submitted name is checked against the server's record.
        assertEquals("张三", server.accountSecurity().realName(ME).getName());

        // The security screen shows the new state only after this pause and resume. The await then
        // waits for the verified text.
        controller.pause().resume();
        await(() -> security.getString(R.string.user_setting_authentication).contentEquals(state.getText()));
        assertEquals(security.getString(R.string.user_setting_authentication), state.getText().toString());
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each call yields the next start
        // in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds with 10 ms sleeps, about 2 s, idling the main looper on each pass. It
        // returns quietly on timeout.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
