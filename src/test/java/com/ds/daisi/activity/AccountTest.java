/*
 * Exercises the account screens end to end under Robolectric, with a fresh StubServer for each
 * test. It covers login, registration, the terms link, password recovery and change, and the error
 * paths for a wrong password and a taken account name. Each test fills fields with type and clicks
 * buttons. It then polls with waitFor while the main looper runs the callbacks that background
 * requests post. Assertions check the UI outcome, such as the next started activity or a toast,
 * and also the server's stored account or the static AccountPhone.phone.
 */
package com.ds.daisi.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ds.daisi.R;
import com.ds.daisi.entity.AccountPhone;
import com.ds.daisi.fragment.FindPasswordTwoFragment;
import com.ds.daisi.fragment.LicenseFragment;
import com.ds.daisi.fragment.LoginFragment;
import com.ds.daisi.util.MD5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // AccountPhone.phone is static, so it is cleared here to stop one test's login from
        // leaking into the next.
        AccountPhone.phone = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void logInFromLoginScreen() throws Exception {
        // The server stores the MD5 of secret1, while the password field below gets the plain
        // secret1.
        server.account.register("user01", MD5Util.MD5("secret1"), "0912345678");
        // Login is opened in LOGIN_BY_PAY mode, and the final assertion expects PayActivity to
        // follow a good login.
        LoginActivity login = login(LoginFragment.LOGIN_BY_PAY);
        type(login, R.id.id_phone_number, "user01");
        type(login, R.id.id_input_password, "secret1");
        login.findViewById(R.id.id_login).performClick();
        // Finishing the activity marks the end of login. waitFor fails the test after about 6 s
        // without it.
        waitFor(login::isFinishing);
        assertEquals("user01", AccountPhone.phone);
        assertTrue(prefs().getBoolean("is_login", false));
        assertEquals(com.zalrezo.pay.activity.PayActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerFromLoginScreenOpensMainPage() throws Exception {
        LoginActivity login = login(LoginFragment.LOGIN_BY_MAIN);
        login.findViewById(R.id.id_tv_register).performClick();
        // The register link's intent is taken from the login shadow and used to build
        // RegisterActivity, because Robolectric does not launch it.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(register, R.id.id_user_account, "newuser1");
        type(register, R.id.id_user_password, "secret1");
        register.findViewById(R.id.id_step_next).performClick();
        // The phone field appears only once the second step is shown, so its presence proves the
        // first step passed.
        waitFor(() -> register.findViewById(R.id.id_bind_phone_number) != null);
        type(register, R.id.id_bind_phone_number, "0912345678");
        register.findViewById(R.id.id_btn_complete).performClick();
        waitFor(register::isFinishing);
        assertEquals(ElfinPayActivity.class.getName(),
                shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        // Checks that the server stored the bound phone, not just that the UI moved on.
        assertEquals("0912345678", server.account.accounts.get("newuser1").bindphone);
        assertEquals("newuser1", AccountPhone.phone);
    }

    @Test
    public void licenseLinkOpensTermsOfService() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.id_tv_license).performClick();
        Intent intent = shadowOf(register).getNextStartedActivity();
        TermsOfServiceActivity terms = Robolectric.buildActivity(TermsOfServiceActivity.class, intent).setup().get();
        // The terms screen is identified by the fragment it hosts in its container.
        assertTrue(terms.getSupportFragmentManager().findFragmentById(R.id.fl_terms_of_service) instanceof LicenseFragment);
    }

    @Test
    public void findPasswordInThreeSteps() throws Exception {
        server.account.register("user02", MD5Util.MD5("secret1"), "0987654321");
        LoginActivity login = login(LoginFragment.LOGIN_BY_MAIN);
        login.findViewById(R.id.id_forget_password).performClick();
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(find, R.id.et_user_account, "user02");
        find.findViewById(R.id.btn_step_one).performClick();
        // Step two's phone field appearing proves the account step was accepted.
        waitFor(() -> find.findViewById(R.id.et_input_phone) != null);
        type(find, R.id.et_input_phone, "0987654321");
        find.findViewById(R.id.btn_step_two).performClick();
        waitFor(() -> find.findViewById(R.id.id_step_complete) != null);
        type(find, R.id.id_input_password, "newpass1");
        find.findViewById(R.id.id_step_complete).performClick();
        waitFor(find::isFinishing);
        // The server stores the MD5 of the new password, so the hash of newpass1 is compared.
        assertEquals(MD5Util.MD5("newpass1"), server.account.accounts.get("user02").password);
    }

    @Test
    public void smsCodeStepForMainlandPhone() throws Exception {
        // This number does not fit the ten-digit 09 form that isValidTaiMobile accepts, and this
        // test drives the SMS code path.
        server.account.register("user03", MD5Util.MD5("secret1"), "13812345678");
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        // Puts the second-step fragment in place directly with the phone and account, skipping
        // step one.
        find.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_find_password, FindPasswordTwoFragment.newInstance("13812345678", "user03")).commit();
        waitFor(() -> find.findViewById(R.id.id_send_codes) != null);
        find.findViewById(R.id.id_send_codes).performClick();
        // The code is read from the server's record once the send request has reached it.
        waitFor(() -> server.account.codes.containsKey("user03"));
        type(find, R.id.id_input_codes, server.account.codes.get("user03"));
        // The click sits inside the poll, so it repeats each round until step three's field shows
        // up.
        waitFor(() -> {
            find.findViewById(R.id.btn_step_two).performClick();
            return find.findViewById(R.id.id_step_complete) != null;
        });
    }

    @Test
    public void changePasswordThenLogIn() throws Exception {
        server.account.register("user04", MD5Util.MD5("secret1"), "0912345678");
        // The account to change is passed as an extra keyed by the activity's canonical class
        // name, the same way login receives its mode.
        Intent intent = new Intent().putExtra(AlterPasswordActivity.class.getCanonicalName(), "user04");
        AlterPasswordActivity alter = Robolectric.buildActivity(AlterPasswordActivity.class, intent).setup().get();
        type(alter, R.id.et_old_password, "secret1");
        type(alter, R.id.et_new_password, "newpass1");
        alter.findViewById(R.id.btn_complete_operate).performClick();
        waitFor(alter::isFinishing);
        assertEquals(MD5Util.MD5("newpass1"), server.account.accounts.get("user04").password);
        // A successful change also leaves this account as AccountPhone.phone.
        assertEquals("user04", AccountPhone.phone);
    }

    @Test
    public void wrongPasswordIsToldAndStudioBoxStaysUnticked() throws Exception {
        server.account.register("user05", MD5Util.MD5("secret1"), "0912345678");
        // The saved is_studio flag makes the box start ticked. After it is unticked and the login
        // fails, a fresh login screen must still show it unticked.
        prefs().edit().putBoolean("is_studio", true).commit();
        LoginActivity login = login(LoginFragment.LOGIN_BY_MAIN);
        CheckBox studio = login.findViewById(R.id.id_cb_studio);
        assertTrue(studio.isChecked());
        studio.setChecked(false);
        type(login, R.id.id_phone_number, "user05");
        type(login, R.id.id_input_password, "wrongpw1");
        login.findViewById(R.id.id_login).performClick();
        String text = login.getString(R.string.account_or_password_error_traditional);
        // The expected toast text comes from the string resource, so the check follows any change
        // to that text.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A failed login must leave AccountPhone.phone unset.
        assertNull(AccountPhone.phone);
        CheckBox again = login(LoginFragment.LOGIN_BY_MAIN).findViewById(R.id.id_cb_studio);
        assertFalse(again.isChecked());
    }

    @Test
    public void takenAccountStopsRegistration() throws Exception {
        server.account.register("user06", MD5Util.MD5("secret1"), "0912345678");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.id_user_account, "user06");
        type(register, R.id.id_user_password, "secret2");
        register.findViewById(R.id.id_step_next).performClick();
        // Waits for the taken-account toast, then checks that the phone step never appeared.
        waitFor(() -> "账号已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(register.findViewById(R.id.id_bind_phone_number));
    }

    private static LoginActivity login(int type) {
        // The login mode travels as an extra keyed by LoginActivity's canonical name.
        Intent intent = new Intent().putExtra(LoginActivity.class.getCanonicalName(), type);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static android.content.SharedPreferences prefs() {
        // Opens the user_message preferences file, where the is_login and is_studio flags checked
        // above are stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_message", Context.MODE_PRIVATE);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 300 times with 20 ms real sleeps, about 6 s in all. The main looper is idled
        // between checks so callbacks posted by background work can run.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        // Checks once more so that a timeout fails with an assertion instead of passing silently.
        assertTrue(done.getAsBoolean());
    }
}
