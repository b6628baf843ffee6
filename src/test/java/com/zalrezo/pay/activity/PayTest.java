/*
 * Drives the pay screens in Robolectric against a StubServer, with user01 stored as logged in
 * before each test. openPayScreen reaches PayActivity through ElfinPayActivity's buy button. The
 * tests then click rows and buttons and check the started Intents, toasts, preferences and the
 * orders the server's pay part recorded. Replies come back asynchronously, so waitFor sleeps and
 * idles the main looper until an activity finishes or a toast appears.
 */
package com.zalrezo.pay.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.ds.daisi.R;
import com.ds.daisi.activity.ElfinPayActivity;
import com.zalrezo.pay.adapter.PayBaseAdapter;
import com.zalrezo.pay.alipay.Result;
import com.zalrezo.pay.util.Util;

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
public class PayTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // The account later shows up as the order's phone, and is_login is the flag that a frozen
        // account clears.
        prefs().edit().putString("account", "user01").putBoolean("is_login", true).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void buyOpensPayScreenAndMarksChosenPrice() {
        PayActivity pay = openPayScreen();
        ListView list = (ListView) pay.findViewById(R.id.lv_pay_list);
        // Four price rows are listed. Clicking position 2 and idling lets the adapter record the
        // choice and redraw the row.
        assertEquals(4, list.getCount());
        list.performItemClick(null, 2, 2);
        shadowOf(getMainLooper()).idle();
        assertEquals(2, ((PayBaseAdapter) list.getAdapter()).getChecked_position());
        int choose = pay.getResources().getColor(com.zalrezo.pay.library.R.color.choose);
        // getChildAt(2) matches position 2 only while the list is unscrolled.
        assertEquals(choose, ((ColorDrawable) list.getChildAt(2).getBackground()).getColor());
    }

    @Test
    public void alipayOrderOpensWebPayPage() throws Exception {
        PayActivity pay = openPayScreen();
        Intent intent = clickAndWaitForNext(pay, R.id.btn_pay_alipay);
        // Only one order is expected, so the first key is the one this click created.
        String orderNo = server.pay.orders.keySet().iterator().next();
        // The Alipay URL carries 2.10, while the bank test expects 210 for the same price, in
        // cents.
        String url = "http://auth.app-host.example/api/AliPay?orderno=" + orderNo + "&pamount=2.10";
        assertEquals(url, intent.getStringExtra("wap_url"));
        assertEquals("user01", server.pay.orders.get(orderNo).get("phone"));
        BankPayByWebActivity web = Robolectric.buildActivity(BankPayByWebActivity.class, intent).setup().get();
        // The WebView is found as the first child of the content view.
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void bankOrderSendsAmountInCents() throws Exception {
        Intent intent = clickAndWaitForNext(openPayScreen(), R.id.btn_pay_bank_card);
        assertTrue(intent.getStringExtra("wap_url").contains("&amount=210&"));
    }

    @Test
    public void frozenAccountLogsOut() throws Exception {
        server.pay.frozen = true;
        PayActivity pay = openPayScreen();
        pay.findViewById(R.id.btn_pay_bank_card).performClick();
        // The activity finishes without starting another screen, as the null next activity
        // confirms.
        waitFor(pay::isFinishing);
        assertFalse(prefs().getBoolean("is_login", true));
        assertEquals(pay.getString(com.zalrezo.pay.library.R.string.is_freeze_account), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void registrationCodeIsRefused() throws Exception {
        PayActivity pay = openPayScreen();
        // this code's DES text holds a "+", which must reach the server URL-encoded
        ((EditText) pay.findViewById(R.id.et_pay_reg_code)).setText("ZX9K-7Q2M");
        pay.findViewById(R.id.btn_pay_bind_reg_code).performClick();
        String refused = pay.getString(com.zalrezo.pay.library.R.string.input_correct_reg_code);
        // Polls until the refusal toast shows, since the reply is asynchronous.
        waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        // A refused code must leave the bind flag unset in the library's own preferences.
        assertFalse(Util.getJarSp(pay).getBoolean("is_bind_register_code", false));
    }

    @Test
    public void resultParsesStatusAndMemo() {
        // Each braced value comes back without its braces, keyed by the name before it.
        Result result = new Result("resultStatus={6001};memo={用户中途取消};result={}");
        assertEquals("6001", result.getResultStatus());
        assertEquals("用户中途取消", result.getMemo());
    }

    private PayActivity openPayScreen() {
        // setup runs create, start and resume. The buy click only records an Intent, so
        // PayActivity is built from that Intent to receive its extras.
        ElfinPayActivity main = Robolectric.buildActivity(ElfinPayActivity.class).setup().get();
        main.findViewById(R.id.id_btn_buy).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    private Intent clickAndWaitForNext(PayActivity pay, int id) throws Exception {
        pay.findViewById(id).performClick();
        // The pay screen finishes after starting the next screen, so once it is finishing the
        // Intent is recorded; the result is null if none was started.
        waitFor(pay::isFinishing);
        return shadowOf(pay).getNextStartedActivity();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The loop runs at most 500 rounds of 20 ms, about 10 seconds. Sleeping lets the
        // background request finish, and idle runs the callbacks it posted to the main looper,
        // which does not run them on its own here.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        // The condition is checked once more so that a timeout fails the test.
        assertTrue(condition.getAsBoolean());
    }

    private static SharedPreferences prefs() {
        // The "user_message" file holds the login state set in setUp and cleared by a frozen
        // reply.
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_message", Context.MODE_PRIVATE);
    }
}
