/*
 * Runs one game session on the vivo channel under Robolectric. It writes the game's settings into
 * the package's meta-data, then calls init, login, pay, logout and exit in that order, printing
 * each answer. Every call that answers later is followed by waitFor, which pumps the main looper
 * until that job has answered or a toast has shown. The login answer is kept in loggedIn so that
 * its access token can be handed back through onLoginRsp before pay.
 */
package com.zk.xg.vivo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.vivo.unionsdk.open.VivoUnionSDK;
import com.zk.chameleon.channel.common.bean.PayInfo;
import com.zk.chameleon.channel.common.bean.UnionUserInfo;
import com.zk.chameleon.interfaces.ExitCallBack;
import com.zk.chameleon.interfaces.UnionCallBack;
import com.zk.chameleon.server.login.LoginResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServerStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * A game's calls on the vivo channel, run under Robolectric against the stand-ins in stubs/:
 * mvn -q test -Dtest=ExampleGame
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    /**
     * Job names of the callbacks that have answered, appended in order; waitFor looks a job up
     * here by substring.
     */
    private final StringBuilder answered = new StringBuilder();
    private LoginResponse loggedIn;

    /**
     * Success and failure both record the job, so waitFor stops either way; a LoginResponse is
     * kept in loggedIn and printed as its user id.
     */
    private <T> UnionCallBack<T> print(final String job) {
        return new UnionCallBack<T>() {
            @Override
            public void onSuccess(T responseData) {
                String text = String.valueOf(responseData);
                if (responseData instanceof LoginResponse) {
                    loggedIn = (LoginResponse) responseData;
                    text = "user " + loggedIn.getUser_id();
                }
                System.out.println(job + ": onSuccess(" + text + ")");
                answered.append(job);
            }

            @Override
            public void onFailure(String errorMsg) {
                System.out.println(job + ": onFailure(" + errorMsg + ")");
                answered.append(job);
            }
        };
    }

    /**
     * Idles the main looper and sleeps 10 ms per round, at most 1000 rounds, until the job is
     * recorded or any toast exists; on timeout it returns without an error.
     */
    private void waitFor(String job) throws InterruptedException {
        for (int i = 0; i < 1000 && answered.indexOf(job) < 0 && ShadowToast.getTextOfLatestToast() == null; i++) {
            // Idling runs the main-thread work posted from OkHttp threads, where the answers are
            // handed on.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void play() throws Exception {
        SdkServerStub server = new SdkServerStub();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The shadow package manager returns this PackageInfo, so SdkInfo and DeviceInfo read
        // these values when init runs; they must be set before sdk.init.
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        info.versionName = "1.0.0";
        Bundle settings = new Bundle();
        settings.putString("ZK_APP_ID", "10001");
        settings.putString("ZK_AD_ID", "7");
        settings.putString("VIVO_APP_ID", "105000");
        settings.putString("ZK_APP_KEY", "example-key");
        // With this set, HttpUtil sends each request to the test server in place of the fixed
        // host.
        settings.putString("ZK_SERVER_URL", server.url());
        info.applicationInfo.metaData = settings;
        // The open id and token given here are what login sends on to the server.
        VivoUnionSDK.setAccount("player", "open42", "vivo-token");

        UnionVivoSDK sdk = UnionVivoSDK.getInstance();
        // The logout callback is set before init, because the test expects init to fail without
        // one.
        sdk.setLogoutCallBack(print("logout"));
        sdk.init(activity, print("init"));
        waitFor("init");

        sdk.login(activity, print("login"));
        waitFor("login");

        UnionUserInfo userInfo = new UnionUserInfo();
        userInfo.setAccess_token(loggedIn.getAccess_token());
        // Pay uses this access token, so it is handed back after login and before pay.
        sdk.onLoginRsp(activity, userInfo);
        PayInfo payInfo = new PayInfo();
        payInfo.setOutTradeNo("order-1");
        // In the currency's smallest unit; the test shows the server's audit check refusing 0.
        payInfo.setTotal_charge(600);
        payInfo.setProduct_name("60 gems");
        sdk.pay(activity, payInfo, print("pay"));
        waitFor("pay");

        sdk.logout(activity);

        sdk.exit(activity, new ExitCallBack() {
            @Override
            public void onExitGame() {
                System.out.println("exit: onExitGame()");
            }

            @Override
            public void onContinueGame() {
                System.out.println("exit: onContinueGame()");
            }
        });
        // The first idle shows the exit dialog; its positive button answers onExitGame, and the
        // second idle runs the work that the click posts.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Stopped last, after every request has been answered.
        server.stop();
    }
}
