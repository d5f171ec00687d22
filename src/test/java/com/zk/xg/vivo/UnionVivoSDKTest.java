/*
 * Tests the vivo channel against a test server under Robolectric. Each test starts with a fresh
 * activity, fresh settings in the package's meta-data and a cleared singleton. It then drives
 * init, login, pay, logout or exit and checks the callbacks, the requests the server received, and
 * the dialogs and toasts. Answers arrive through OkHttp threads and the main looper, so the
 * helpers pump that looper until a condition holds or time runs out. Recorder captures each
 * callback's answer and whether it came on the main thread.
 */
package com.zk.xg.vivo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.zk.chameleon.channel.common.bean.PayInfo;
import com.zk.chameleon.channel.common.bean.SdkInfo;
import com.zk.chameleon.channel.common.bean.ServiceInfo;
import com.zk.chameleon.channel.common.bean.UnionUserInfo;
import com.zk.chameleon.interfaces.ExitCallBack;
import com.zk.chameleon.interfaces.UnionCallBack;
import com.zk.chameleon.server.login.LoginResponse;
import com.zk.chameleon.ui.dialog.CommonDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import sdkserver.SdkServerStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnionVivoSDKTest {

    /**
     * Recreated for every test in setUp; stopped in tearDown.
     */
    private SdkServerStub server;
    private Activity activity;
    private UnionVivoSDK sdk;

    /** Records one callback's answer and the thread it came on. */
    static class Recorder<T> implements UnionCallBack<T> {
        /**
         * Volatile because an answer may be written on an OkHttp thread while the test thread
         * polls these fields.
         */
        volatile boolean done;
        volatile T data;
        volatile String failure;
        /**
         * True when the answer came on the main looper; the login test requires this.
         */
        volatile boolean onMainThread;

        @Override
        public void onSuccess(T responseData) {
            data = responseData;
            answered();
        }

        @Override
        public void onFailure(String errorMsg) {
            failure = errorMsg;
            answered();
        }

        /**
         * done is written last, so a poller that sees it set also sees the data or failure written
         * before it.
         */
        private void answered() {
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new SdkServerStub();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Settings come before the SDK instance is built and before any init reads them.
        settings("10001");
        // Clears the private static sInstance by reflection so getInstance builds a new
        // UnionVivoSDK and no state from an earlier test carries over; the field name must match.
        Field instance = UnionVivoSDK.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        sdk = UnionVivoSDK.getInstance();
        // The vivo account, paid flag and reported orders are static, so each test resets them.
        VivoUnionSDK.setAccount("player", "open42", "vivo-token");
        VivoUnionSDK.setPaid(false);
        VivoUnionSDK.getReportedOrders().clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void settings(String appId) {
        // The shadow package manager hands this PackageInfo to SdkInfo and DeviceInfo when init
        // runs.
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        info.versionName = "1.0.0";
        info.versionCode = 100;
        Bundle metaData = new Bundle();
        metaData.putString("ZK_APP_ID", appId);
        // Stored as ints to check that SdkInfo reads them as text; "105000" is expected in the
        // login request.
        metaData.putInt("ZK_AD_ID", 7);
        metaData.putInt("VIVO_APP_ID", 105000);
        // The app key "k" enters every sign, so the expected signs in the sign test depend on it.
        metaData.putString("ZK_APP_KEY", "k");
        metaData.putString("ZK_SERVER_URL", server.url());
        info.applicationInfo.metaData = metaData;
    }

    /**
     * Checks the condition after each idle, up to 1000 rounds with 10 ms sleeps between them, then
     * fails with "timed out".
     */
    private static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /**
     * Returns the same recorder so a call can be chained onto its answer.
     */
    private static <T> Recorder<T> await(final Recorder<T> recorder) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recorder.done;
            }
        });
        return recorder;
    }

    /**
     * A fragment's tag shows only after its transaction runs on the main looper; the cast expects
     * a CommonDialog.
     */
    private Dialog awaitFragmentDialog(final String tag) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getFragmentManager().findFragmentByTag(tag) != null;
            }
        });
        return ((CommonDialog) activity.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /**
     * Idles after the click so the work the click posted runs before the test asserts.
     */
    private static void press(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void initSdk() throws Exception {
        sdk.setLogoutCallBack(new Recorder<Object>());
        // init's success data is expected to equal the Integer 2.
        assertEquals(2, await(initRecorder()).data);
    }

    private Recorder<Object> initRecorder() {
        Recorder<Object> recorder = new Recorder<>();
        sdk.init(activity, recorder);
        return recorder;
    }

    /**
     * Activation carries the app id, and the version check carries the package name and a
     * 32-character hex MD5 sign; no update dialog appears here.
     */
    @Test
    public void initActivatesThenChecksTheVersion() throws Exception {
        initSdk();
        assertEquals("10001", server.request("/api/v1/device/active").getString("app_id"));
        JSONObject check = server.request("/api/v1/vivo/online/version");
        assertEquals(activity.getPackageName(), check.getString("package_name"));
        assertEquals(32, check.getString("sign").length());
        assertTrue(activity.getFragmentManager().findFragmentByTag("update") == null);
    }

    /**
     * A newer version shows the "update" dialog; its positive button opens the vivo store's page
     * for this package, and init still completes.
     */
    @Test
    public void newerVersionShowsTheUpdateDialogWhosePositiveOpensTheStore() throws Exception {
        server.setNewestVersion("1.0.1");
        sdk.setLogoutCallBack(new Recorder<Object>());
        Recorder<Object> recorder = initRecorder();
        press(awaitFragmentDialog("update"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, await(recorder).data);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.bbk.appstore", store.getPackage());
        assertTrue(store.getDataString().startsWith("vivomarket://details?id=" + activity.getPackageName()));
    }

    @Test
    public void refusedActivationShowsInitFailedAndItsButtonFinishes() throws Exception {
        // An empty app id makes the server refuse activation; the test expects an alert whose
        // button finishes the activity, and no answer from init.
        settings("");
        sdk.setLogoutCallBack(new Recorder<Object>());
        Recorder<Object> recorder = initRecorder();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("初始化失败", shadowOf(dialog).getMessage().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertTrue(!recorder.done);
    }

    /**
     * The test expects init to complete even though removeDotsAndReturnNumber throws on such a
     * suffix.
     */
    @Test
    public void versionWithASuffixStillCompletesInit() throws Exception {
        server.setNewestVersion("1.0.1-beta");
        initSdk();
    }

    /**
     * The failure is checked without idling, so init reports a missing logout callback at once and
     * sends no activation.
     */
    @Test
    public void initWithoutLogoutCallBackFails() {
        Recorder<Object> recorder = initRecorder();
        assertTrue(recorder.failure.contains("setLogoutCallBack"));
        assertNull(server.request("/api/v1/device/active"));
    }

    @Test
    public void versionNumbersDropTheirDots() {
        // The dots are dropped and the digits read as one number: "1.10.2" becomes "1102", then
        // 1102.
        assertEquals(1102L, UnionVivoSDK.removeDotsAndReturnNumber("1.10.2"));
        assertEquals(0L, UnionVivoSDK.removeDotsAndReturnNumber(""));
        assertEquals(0L, UnionVivoSDK.removeDotsAndReturnNumber(null));
        try {
            UnionVivoSDK.removeDotsAndReturnNumber("1.0-beta");
            fail();
        } catch (NumberFormatException expected) {
        }
    }

    /**
     * The signed text here is "a=1&b=2&key=k": keys sorted, the old sign removed before signing.
     */
    @Test
    public void signSortsTheParamsAndReplacesAnOldSign() {
        SdkInfo.getInstance().init(activity);
        Map<String, Object> params = new HashMap<>();
        params.put("b", 2);
        params.put("a", "1");
        params.put("sign", "old");
        assertEquals("f8f06afa2e241a36469b9dac959b3474", ServiceInfo.putSign(params).get("sign"));
        Map<String, Object> nested = new HashMap<>();
        nested.put("y", 2);
        nested.put("x", 1);
        Map<String, Object> outer = new HashMap<>();
        outer.put("a", nested);
        // putSignV2 renders the nested map as sorted JSON, giving "a={"x":1,"y":2}&key=k".
        assertEquals("f9faa4b6796150b8dfcc2ac146d921d2", ServiceInfo.putSignV2(outer).get("sign"));
        // outer.get is evaluated before putSign replaces the sign; plain putSign uses the map's
        // own toString, so the two signs differ.
        assertNotEquals(outer.get("sign"), ServiceInfo.putSign(outer).get("sign"));
    }

    private Recorder<LoginResponse> login() throws Exception {
        initSdk();
        Recorder<LoginResponse> recorder = new Recorder<>();
        sdk.login(activity, recorder);
        return await(recorder);
    }

    @Test
    public void loginSendsTheVivoAccountAndAnswersOnTheUiThread() throws Exception {
        // The launch channel info that vivo reports is expected to reach the login request as
        // launch_options.
        VivoUnionSDK.setChannelInfo("from-store");
        Recorder<LoginResponse> recorder = login();
        assertTrue(recorder.onMainThread);
        // The test server builds these ids from the open id "open42".
        assertEquals("u_open42", recorder.data.getUser_id());
        assertEquals("vivo_open42", recorder.data.getUnionUserAccount());
        JSONObject request = server.request("/api/v2/user/login");
        JSONObject auth = request.getJSONObject("auth_info");
        assertEquals("105000", auth.getString("app_id"));
        assertEquals("vivo-token", auth.getString("token"));
        assertEquals("open42", auth.getString("open_id"));
        assertEquals(activity.getPackageName(), request.getJSONObject("client_info").getString("package_name"));
        assertEquals("from-store", request.getString("launch_options"));
        assertEquals(32, request.getString("sign").length());
    }

    /**
     * The logout callback is replaced after login, and a vivo account logout reaches the new one
     * with null data.
     */
    @Test
    public void vivoAccountLogoutCallsTheLogoutCallBack() throws Exception {
        login();
        Recorder<Object> recorder = new Recorder<>();
        sdk.setLogoutCallBack(recorder);
        VivoUnionSDK.logoutAccount(activity);
        assertNull(await(recorder).data);
    }

    @Test
    public void refusedLoginShowsTheDialogWhoseRetryFails() throws Exception {
        // An empty token makes the server refuse login; the "login fail" dialog's positive button
        // ends in a failure.
        VivoUnionSDK.setAccount("player", "open42", "");
        initSdk();
        Recorder<LoginResponse> recorder = new Recorder<>();
        sdk.login(activity, recorder);
        press(awaitFragmentDialog("login fail"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("登录失败", await(recorder).failure);
    }

    /**
     * Logs in, hands back the token, pays, and returns the first toast's text; the pay callback
     * itself is not awaited.
     */
    private String pay(int sellPrice) throws Exception {
        UnionUserInfo userInfo = new UnionUserInfo();
        userInfo.setAccess_token(login().data.getAccess_token());
        sdk.onLoginRsp(activity, userInfo);
        PayInfo payInfo = new PayInfo();
        payInfo.setOutTradeNo("T1");
        payInfo.setTotal_charge(sellPrice);
        payInfo.setProduct_name("gems");
        sdk.pay(activity, payInfo, new Recorder<Object>());
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void paidOrderReachesVivoAndIsReportedComplete() throws Exception {
        // With paid set, vivo's payment succeeds, so the order also reaches the report step.
        VivoUnionSDK.setPaid(true);
        assertEquals("支付成功", pay(600));
        // The audit check gets the price as text before the order is created.
        assertEquals("600", server.request("/api/v1/order/audit/check").getString("sell_price"));
        JSONObject order = server.request("/api/v1/order/create").getJSONObject("order");
        assertEquals("600", order.getString("total_charge"));
        assertEquals("93", order.getString("pay_type"));
        assertEquals("vivo_appid=105000", order.getString("extend"));
        VivoPayInfo payInfo = VivoUnionSDK.getLastPayInfo();
        // vivo's order number is "ZK" plus the trade number, the amount goes as text, and the ext
        // uid is the open id.
        assertEquals("ZKT1", payInfo.getCpOrderNo());
        assertEquals("600", payInfo.getOrderAmount());
        assertEquals("open42", payInfo.getExtUid());
        assertTrue(!payInfo.getVivoSignature().isEmpty());
        // The reported id shows the finished order was reported to vivo.
        assertEquals("vivo-ZKT1", VivoUnionSDK.getReportedOrders().get(0));
    }

    @Test
    public void unpaidOrderIsCancelled() throws Exception {
        // An unpaid order toasts a cancel, and nothing is reported.
        assertEquals("支付取消", pay(600));
        assertTrue(VivoUnionSDK.getReportedOrders().isEmpty());
    }

    @Test
    public void refusedAuditCheckToastsTheServerMessage() throws Exception {
        // A charge of 0 is refused by the audit check; its message is toasted, and no order is
        // created.
        assertEquals("订单金额错误", pay(0));
        assertNull(server.request("/api/v1/order/create"));
    }

    @Test
    public void logoutCallsTheLogoutCallBack() {
        Recorder<Object> recorder = new Recorder<>();
        // Preset so the test proves logout overwrote it with null.
        recorder.data = "unset";
        sdk.setLogoutCallBack(recorder);
        sdk.logout(activity);
        // Checked without idling: logout answers synchronously.
        assertTrue(recorder.done);
        assertNull(recorder.data);
    }

    @Test
    public void exitAsksOnceAtATimeAndHandsOnTheAnswer() {
        final StringBuilder answers = new StringBuilder();
        ExitCallBack exitCallBack = new ExitCallBack() {
            @Override
            public void onExitGame() {
                answers.append("exit;");
            }

            @Override
            public void onContinueGame() {
                answers.append("continue;");
            }
        };
        // A second exit while the dialog is open shows no new dialog.
        sdk.exit(activity, exitCallBack);
        sdk.exit(activity, exitCallBack);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // The negative button answers onContinueGame and closes the dialog, so the next exit shows
        // a second one.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        sdk.exit(activity, exitCallBack);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // Continue came from the first dialog and exit from the second, in that order.
        assertEquals("continue;exit;", answers.toString());
    }
}
