/*
 * Connects the vivo union SDK to the IUnionYSdk contract used by the game. Init records an
 * activation with the account backend and then checks an online version endpoint. Login chains
 * three steps: the vivo account callback, a channel info read, and a signed backend login. Pay
 * runs an audit check, creates an order on the pay backend, and then launches vivo payment. One
 * shared instance holds the logout callback, the vivo open id and the user info from onLoginRsp,
 * so setLogoutCallBack must come before init, and login and onLoginRsp before pay. Network replies
 * arrive off the main thread, so dialogs are posted to the activity's UI thread, and every Context
 * passed in must be an Activity.
 */
package com.zk.xg.vivo;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.zk.chameleon.channel.common.bean.DeviceInfo;
import com.zk.chameleon.channel.common.bean.PayInfo;
import com.zk.chameleon.channel.common.bean.SdkInfo;
import com.zk.chameleon.channel.common.bean.ServiceInfo;
import com.zk.chameleon.channel.common.bean.UnionUserInfo;
import com.zk.chameleon.channel.utils.HttpUtil;
import com.zk.chameleon.channel.utils.LogUtil;
import com.zk.chameleon.channel.utils.TimeUtil;
import com.zk.chameleon.channel.utils.UiUtil;
import com.zk.chameleon.httpserver.AccountHttpHelper;
import com.zk.chameleon.httpserver.PayHttpHelper;
import com.zk.chameleon.interfaces.ExitCallBack;
import com.zk.chameleon.interfaces.IActivityLifecycle;
import com.zk.chameleon.interfaces.IUnionYSdk;
import com.zk.chameleon.interfaces.UnionCallBack;
import com.zk.chameleon.server.login.LoginResponse;
import com.zk.chameleon.ui.dialog.CommonDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionVivoSDK implements IUnionYSdk, IActivityLifecycle {

    /**
     * Set only by onLoginRsp. orderPay reads its access token, so onLoginRsp must have run before
     * pay is called.
     */
    private  UnionUserInfo mUserInfo;

    private static final String TAG = "===UnionVvSDK";

    /**
     * Created on the first getInstance call and kept for the life of the process. All callers
     * therefore share the fields below.
     */
    private static UnionVivoSDK sInstance = null;

    /**
     * The vivo open id from the most recent vivo account login. orderPay passes it to vivo as the
     * ext uid of the payment.
     */
    private String mOpenId;


    private UnionVivoSDK() {

    }

    /**
     * Lazy singleton: the first call builds the instance and every later call returns that same
     * object.
     */
    public static UnionVivoSDK getInstance() {
        if (sInstance == null) {
            sInstance = new UnionVivoSDK();
        }
        return sInstance;
    }

    /**
     * 初始化
     */
    @Override
    public void init(final Context context, final UnionCallBack unionCallBack) {
        // Filled first because the activation map and the update check read app id, channel,
        // versions and device data from these two holders.
        SdkInfo.getInstance().init(context);
        DeviceInfo.getInstance().init(context);
        // Null arguments throw instead of reporting through the callback, because with a null
        // callback there is nothing to report to.
        if (unionCallBack == null || context == null) {
            throw new RuntimeException("UnionVivoSDK init fail,UnionCallBack or context can not be null");
        }
        // Enforces the call order described on setLogoutCallBack. The failure is reported and init
        // stops before anything is sent to the backend.
        if (mLogoutUnionCallBack == null) {
            String msg = "UnionSDK init fail,请把 setLogoutCallBack 放在 init 接口前调用";
            LogUtil.e(msg);
            unionCallBack.onFailure(msg);
            return;
        }
        // The vivo SDK is told the privacy terms are agreed before any other vivo call in this
        // class is made.
        VivoUnionSDK.onPrivacyAgreed(context);
        LogUtil.d(TAG, "init start");
        //激活相关

        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("app_id", SdkInfo.getInstance().getAppId());
        dataMap.put("ad_id", SdkInfo.getInstance().getUnionChannel());
        dataMap.put("action_type", "active");
        dataMap.put("app_store_type", "vivo");
        dataMap.put("time",  TimeUtil.unixTimeString());
        dataMap.put("extra",  DeviceInfo.getInstance().getExtraData());
        dataMap.put("app_version", ""+DeviceInfo.getInstance().getVersionCode());
        dataMap.put("os", "1");
        dataMap.put("clientid", DeviceInfo.getInstance().getIMEI());

        // On success the flow moves on to the version check, which always ends in onSuccess(2). On
        // failure a blocking dialog is shown and unionCallBack is never answered, so the game's
        // init never completes.
        AccountHttpHelper.getInstance().activate(dataMap, new UnionCallBack() {
            @Override
            public void onSuccess(Object responseData) {
                checkVivoUpdate(context, unionCallBack);
            }

            @Override
            public void onFailure(String errorMsg) {
                showInitFailedDialog(context);
            }
        });
    }

    /**
     * Every outcome here ends in onSuccess(2): no newer version, network failure, non-200, ret
     * other than 1, bad JSON, or a version that is not digits and dots. The only difference is
     * whether the update dialog appears first.
     * These callbacks run on an OkHttp background thread.
     */
    private void checkVivoUpdate(Context context,UnionCallBack unionCallBack) {
        // Kept final so the background callback can compare it with the packageName in the
        // response. A response naming another package never shows the update dialog.
        final String package_name = SdkInfo.getInstance().getPackageName();
        Map<String, Object> checkParams = ServiceInfo.getServerPublicParamsV2(context);
        checkParams.put("package_name", package_name);
        checkParams.put("android_version", DeviceInfo.getInstance().getSystemVersion());
        checkParams.put("model", "");
        ServiceInfo.putSign(checkParams);
        HttpUtil.getInstance().post("https://sdk-api.example/api/v1/vivo/online/version", checkParams, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, e.toString());
                unionCallBack.onSuccess(2);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once, before the status check, so it is logged whatever the
                // code. OkHttp's string() consumes the stream, so it cannot be read twice.
                String body = response.body().string();
                LogUtil.d(TAG, "response body = " + body);
                if (response.code() == 200) {
                    try {
                        JSONObject bodyJson = new JSONObject(body);
                        if (bodyJson.getInt("ret") == 1 ) {
                            JSONObject contentJson = bodyJson.getJSONObject("data");
                            final String packageName = contentJson.optString("packageName");
                            // Example: installed "1.2.3" becomes 123 and server "1.2.4" becomes
                            // 124, so the dialog is shown. The context is cast to Activity because
                            // the dialog needs one.
                            if (package_name.equals(packageName) && removeDotsAndReturnNumber(DeviceInfo.getInstance().getVersionName()) < removeDotsAndReturnNumber(contentJson.optString("versionName"))) {
                                appUpdateTip((Activity) context, contentJson.optString("versionName"),unionCallBack);
                            } else {
                                unionCallBack.onSuccess(2);
                            }
                        } else {
                            final String msg = bodyJson.getString("msg");
                            LogUtil.d(TAG, "server response msg : " + msg);
                            unionCallBack.onSuccess(2);
                        }
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                        unionCallBack.onSuccess(2);
                    }
                } else {
                    String message = response.message();
                    LogUtil.e(TAG, "server response message : " + message);
                    unionCallBack.onSuccess(2);
                }
            }
        });
    }

    /**
     * Removes every dot and parses what is left as a long, so "1.0.5" gives 105. Null or empty
     * input gives 0. Input left empty after the dots are removed, such as ".", or input with any
     * other character throws NumberFormatException, which checkVivoUpdate catches.
     */
    public static long removeDotsAndReturnNumber(String input) {
        if (input == null || input.isEmpty()) {
            return 0L;
        }

        String noDots = input.replaceAll("\\.", "");
        return Long.parseLong(noDots);
    }

    /**
     * Posted with runOnUiThread so it can be called from the activation callback's thread. The
     * dialog cannot be cancelled, so its only button, which finishes the activity, is the only way
     * out.
     */
    private void showInitFailedDialog(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(false);
                builder.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        ((Activity) context).finish();
                    }
                })
                        .setMessage("初始化失败")
                        .create().show();
            }
        });
    }

    /**
     * SDK登录
     */
    @Override
    public void login(final Context context, final UnionCallBack<LoginResponse> unionCallBack) {
        // Same contract as init: a missing callback or context throws instead of failing quietly.
        if (unionCallBack == null || context == null) {
            throw new RuntimeException("UnionVivoSDK login fail,UnionCallBack or context can not be null");
        }
        /**
         * 注册用户状态监听器
         */
        VivoUnionSDK.registerAccountCallback((Activity) context, new VivoAccountCallback() {


            // Registered anew on every login call. Each vivo login stores the open id, then reads
            // channel info, then runs the backend login with the vivo token.
            @Override
            public void onVivoAccountLogin(String userName, String openId, String authToken) {
                Log.d(TAG, "openid:" + openId);
                // Stored before the backend login finishes, so it keeps the vivo id even if that
                // login later fails.
                mOpenId = openId;
                VivoUnionSDK.getChannelInfo(new ChannelInfoCallback() {
                    @Override
                    public void onReadResult(String channelInfo) {
                        LogUtil.d(TAG,"getChannelInfo vivo"+channelInfo);
                        // The channel info string read from vivo is sent as launch_options in the
                        // backend request.
                        doLogin(context,channelInfo,authToken,openId,new UnionCallBack<LoginResponse>() {
                            @Override
                            public void onSuccess(LoginResponse loginResponse) {
                                Log.i(TAG, "login success");
                                LogUtil.d(TAG, "登录成功2" + loginResponse.getUnionUserAccount() + "__" + loginResponse.getUser_id());
                                unionCallBack.onSuccess(loginResponse);
                            }

                            @Override
                            public void onFailure(String errorMsg) {
                                LogUtil.e("" + errorMsg);
                                LogUtil.d(TAG, "登录失败");
                                unionCallBack.onFailure("登录失败");
                            }
                        });
                    }
                });
            }

            // A logout on the vivo side is passed on through logout(), which fires the game's
            // stored logout callback.
            @Override
            public void onVivoAccountLogout(int retCode) {
                Log.d(TAG, "logout");
                LogUtil.e(TAG, "-----" + retCode);
                logout(context);
            }

            // A cancelled login is only logged, so unionCallBack receives neither success nor
            // failure.
            @Override
            public void onVivoAccountLoginCancel() {
                Log.d(TAG, "cancel");
                LogUtil.i(TAG, "-----登录取消");
            }
        });

        Log.d(TAG, "login");
        // Called after the account callback is registered, so the callback is already in place
        // when vivo delivers the result.
        VivoUnionSDK.login((Activity) context);
    }

    /**
     * Builds the backend login request. Public params come first, then launch_options, then a
     * nested auth_info map (channel app id, vivo token, open id), then a client_info map. The
     * whole map is signed with putSignV2, and that signed result is what gets sent.
     */
    private void doLogin(final Context context,String vivo_channel_info,String token,String open_id,final UnionCallBack<LoginResponse> unionCallBack) {
        Map<String, Object> params = ServiceInfo.getServerPublicParamsV2(context);
        params.put("auth_type", "vivo");
        // Null or empty channel info is sent as an empty string, so the key is always present.
        if(TextUtils.isEmpty(vivo_channel_info)){
            params.put("launch_options", "");
        }else{
            params.put("launch_options", vivo_channel_info);
        }

        HashMap<String,Object> loginParams= new HashMap<>(params);
        HashMap<String,Object> authInfo= new HashMap<>();
        authInfo.put("app_id",SdkInfo.getInstance().getChannelAppId());
        authInfo.put("token",token);
        authInfo.put("open_id",open_id);
        loginParams.put("auth_info",authInfo);

        // Device extras, plus this app's package name, go out as the nested client_info object.
        HashMap<String,Object> client_info= DeviceInfo.getInstance().getExtraDatav2();
        client_info.put("package_name",SdkInfo.getInstance().getPackageName());

        loginParams.put("client_info",client_info);
        LogUtil.d("client_info=="+client_info);

        // Signing runs after both nested maps are in place, and the returned map is the one
        // posted.
        Map<String, Object> signedParams = ServiceInfo.putSignV2(loginParams);

        /**
         * 将sdk后台返回的信息传给调用游戏登录的地方
         */
        AccountHttpHelper.getInstance().loginSdkV2(context, signedParams, new UnionCallBack<LoginResponse>() {
            // Success is posted to the UI thread before the game's callback runs, so game code may
            // touch views in it.
            @Override
            public void onSuccess(final LoginResponse sdkLoginResponse) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        unionCallBack.onSuccess(sdkLoginResponse);
                        LogUtil.d(TAG, "login success");
                    }
                });

            }

            // Failure is not passed straight to unionCallBack. loginFailedTip shows a dialog first
            // and reports the failure only if the user chooses retry.
            @Override
            public void onFailure(String errorMsg) {
                LogUtil.d(TAG, "登录失败，" + errorMsg);
                loginFailedTip((Activity) context,errorMsg,unionCallBack);
            }
        });
    }

    /**
     * Both buttons end in onSuccess(2), so init completes whether or not the user updates. The
     * positive button opens the store page first and then dismisses the dialog.
     */
    private void appUpdateTip(final Activity activity,final String version,final UnionCallBack unionCallBack){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final CommonDialog commonDialog = new CommonDialog();
                commonDialog.setTitle("更新提示：");
                commonDialog.setContent("发现新版本：（" + version + "），建议您更新到最新的版本。");
                commonDialog.setPositiveContent("确定");
                commonDialog.setCancelContent("取消");
                commonDialog.setCallback(new CommonDialog.DialogCallback() {

                    @Override
                    public void cancel() {
                        unionCallBack.onSuccess(2);
                    }


                    @Override
                    public void positive() {
                        jumpToAppStoreDetailUpdate(activity);
                        unionCallBack.onSuccess(2);
                        commonDialog.dismiss();

                    }
                });
                commonDialog.show(activity.getFragmentManager(), "update");
            }
        });
    }

    /**
     * Builds a store details URI for this app's own package and limits the intent to the store
     * package set below. NEW_TASK lets a non-Activity context start it. If no app handles the
     * intent, startActivity throws, and the catch only logs it.
     */
    public static void jumpToAppStoreDetailUpdate(Context context) {
        try {
            Intent intent = new Intent();
            final String pkg = context.getPackageName();
            final String uri = "vivomarket://details?id=" + pkg + "&th_name=self_update&th_update_delay=1";
            intent.setData(Uri.parse(uri));
            intent.setPackage("com.bbk.appstore");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "跳转应用商店失败" + e.getMessage());
        }
    }


    
    /**
     * Counts failed backend logins for the life of the instance. It is only ever incremented, and
     * a later successful login does not reset it.
     */
    private int loginFailedCount = 0;

    private void loginFailedTip(final Activity activity, final String content, final UnionCallBack<LoginResponse> unionCallBack){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Incremented on the UI thread inside the posted runnable. Example: the first five
                // failures only show the retry dialog, while the sixth shows a toast and calls
                // closeDialogAndExitGame.
                loginFailedCount++;
                final CommonDialog commonDialog = new CommonDialog();
                commonDialog.setTitle("登录失败");
                LogUtil.d(TAG,"登录失败，loginFailedCount"+loginFailedCount);
                if(loginFailedCount>=6){
                    Toast.makeText(activity,"很抱歉，重复多次登录异常，即将退出游戏，请联系客服。",Toast.LENGTH_SHORT).show();
                    closeDialogAndExitGame(activity);
                }
                commonDialog.setContent("很抱歉，登录异常（"+content+"），请重试或联系客服。");
                commonDialog.setPositiveContent("重试");
                commonDialog.setCancelContent("退出游戏");
                commonDialog.setCallback(new CommonDialog.DialogCallback() {

                    // "Exit game" ends the app through closeDialogAndExitGame without calling
                    // unionCallBack.
                    @Override
                    public void cancel() {
                        closeDialogAndExitGame(activity);
                    }


                    // Retry is the only path by which a backend login failure reaches the caller.
                    // The backend message goes to onFailure and the dialog is dismissed.
                    @Override
                    public void positive() {
                        unionCallBack.onFailure(content);
                        commonDialog.dismiss();
                    }
                });
                commonDialog.show(activity.getFragmentManager(), "login fail");

            }
        });
    }


    /**
     * From API 21 (Lollipop) on, every task of this app is finished and removed, so the app also
     * leaves the recent-apps list. System.exit(0) then ends the process on all API levels.
     */
    private void closeDialogAndExitGame(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.AppTask> appTasks = am.getAppTasks();
                for (ActivityManager.AppTask task : appTasks) {
                    task.finishAndRemoveTask();
                }
            }
        }
        System.exit(0);
    }

    /**
     * Posts the toast to the activity's UI thread, so it can be called from network callback
     * threads.
     */
    private void showFailedToast(final Context context, final String msg){
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Notify URL handed to vivo in the VivoPayInfo built by orderPay.
     */
    public static final String PAY_VIVO_CALLBACK_URL = "https://pay-api.example/provider/vivo/payment";
    /**
     * 登出，通知游戏设置的登出回调
     */
    @Override
    public void logout(Context context, UnionCallBack... unionCallBack) {
        // Ignores both of its arguments and fires the callback stored by setLogoutCallBack with
        // null. init refuses to run until that callback is set.
        mLogoutUnionCallBack.onSuccess(null);
    }

    @Override
    public void pay(Context context, PayInfo payInfo, UnionCallBack unionCallBack) {
        // Pay has no logic of its own. orderPay performs the whole audit, order and vivo payment
        // chain.
        orderPay(context,payInfo,unionCallBack);
    }

    /**
     * Guards against opening the vivo exit dialog twice. It is cleared when a dialog opens and set
     * again by either vivo exit callback.
     */
    boolean canOpenExitDialog = true;

    /**
     * 退出游戏,弹出vivo的退出确认框
     */
    @Override
    public void exit(Context context, final ExitCallBack exitCallBack) {
        // 防止多次点击退出导致SDK多次弹出
        if (canOpenExitDialog) {
            // Cleared before the vivo call, so another exit tap while the dialog is showing does
            // nothing.
            canOpenExitDialog = false;
            VivoUnionSDK.exit((Activity) context, new VivoExitCallback() {
                @Override
                public void onExitCancel() {
                    Log.d(TAG,"onExitCancel");
                    canOpenExitDialog = true;
                    exitCallBack.onContinueGame();
                }

                @Override
                public void onExitConfirm() {
                    Log.d(TAG,"onExitConfirm");
                    canOpenExitDialog = true;
                    exitCallBack.onExitGame();
                }
            });
        }

    }

    /**
     * The game's logout callback. init fails while it is null, and logout calls it.
     */
    private UnionCallBack mLogoutUnionCallBack;

    /**
     * 注销账号回调
     * 注意，游戏在初始化前调用setLogoutCallBack()，不是initSDK方法成功之后再调用
     * 因为游戏可能会调用异步方法进行sdk初始化，如果此时收到登出回调，但是mLogoutUnionCallBack尚未初始化
     * 将无法调用登出回调
     */
    @Override
    public void setLogoutCallBack(UnionCallBack unionCallBack) {
        // Null is rejected with an exception, so once set the field stays non-null.
        if (unionCallBack == null) {
            throw new RuntimeException("UnionVivoSDK logout fail,UnionCallBack can not be null");
        }
        mLogoutUnionCallBack = unionCallBack;
    }

    @Override
    public void onLoginRsp(Context context, UnionUserInfo userInfo) {
        // Stores the user info whose access token the later pay request sends.
        mUserInfo = userInfo;
    }

    /**
     * This lifecycle hook and the ones after it are empty, so this channel needs no per-activity
     * handling.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onStop(Activity activity) {

    }


    /**
     * Joins the entries as key=value pairs separated by "&", then deletes the trailing "&".
     * Example: {vivo_appid=10} gives "vivo_appid=10". The order of pairs follows the map's
     * iteration order. An empty map throws StringIndexOutOfBoundsException, because there is no
     * character to delete.
     */
    private String bindmap(Map<String,String> sortParams){
        StringBuilder builder = new StringBuilder();

        for (Map.Entry<String,String> next : sortParams.entrySet()) {
            builder.append( next.getKey() +
                    "=" +
                    next.getValue() +
                    "&");
        }
        builder.deleteCharAt(builder.length() - 1);
        return  builder.toString();
    }

    /**
     * Runs in three chained steps: the audit check, then order creation on the pay backend, then
     * vivo payV2. Each failure shows a toast and calls onFailure, and a later step runs only after
     * the one before it succeeds.
     */
    private  void orderPay(final Context context, final PayInfo payInfo, final UnionCallBack unionCallBack){

        Map<String, Object> checkParams = ServiceInfo.getServerPublicParamsV2(context);
        // If the package lookup throws, the version falls back to an empty string, so the audit
        // request is still sent.
        String version="";
        try{
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }catch (Exception e){
            e.printStackTrace();
        }
        checkParams.put("version",version);
        checkParams.put("out_trade_no",payInfo.getOutTradeNo());
        checkParams.put("sell_price",payInfo.getTotal_charge());

        ServiceInfo.putSign(checkParams);
        // The audit reply's data object supplies real_price, which replaces the game's total
        // charge in both the order and the vivo amount.
        orderAuditCheck(checkParams, new UnionCallBack() {
            @Override
            public void onSuccess(Object responseData) {
                // optInt returns 0 when real_price is missing, and that 0 is then used as the
                // order total and as the vivo amount.
                int real_price = ((JSONObject)(responseData)).optInt("real_price");
                // The order request uses getServerPublicParams (not the V2 variant) plus the
                // access token. The map is signed before the order map is attached.
                Map<String, Object> params = ServiceInfo.getServerPublicParams();
                params.put("access_token", mUserInfo.getAccess_token());
                // The only extend entry is the vivo app id, which bindmap turns into
                // "vivo_appid=<id>".
                Map<String,String> extendParams = new HashMap<>();

                //参数转换
                extendParams.put("vivo_appid",SdkInfo.getInstance().getChannelAppId());

                params = ServiceInfo.putSign(params);

                // A TreeMap keeps the order fields sorted by key name.
                Map<String, String> orderParams = new TreeMap<>();
                orderParams.put("out_trade_no",payInfo.getOutTradeNo());
                orderParams.put("callback_url",payInfo.getAsync_callback_url());
                orderParams.put("product_amount", String.valueOf(payInfo.getProduct_amount()));
                orderParams.put("product_desc",payInfo.getProduct_desc());
                orderParams.put("product_id", payInfo.getProduct_id());
                orderParams.put("product_name",payInfo.getProduct_name());
                orderParams.put("rate", String.valueOf(payInfo.getRate()));
                orderParams.put("role_id",payInfo.getRole_id());
                orderParams.put("role_name",payInfo.getRole_name());
                // The server's audited price, not the game's own total_charge, is sent as the
                // total.
                orderParams.put("total_charge",""+real_price);
                orderParams.put("currency_code",payInfo.getCurrency_code());
                orderParams.put("server_id",payInfo.getServer_id());
                orderParams.put("pay_type","93");
                orderParams.put("extend",bindmap(extendParams));

                params.put("order", orderParams);

                // A successful pay reply carries zk_orderno and signature. They become vivo's cp
                // order number and signature.
                PayHttpHelper.getInstance().pay(params, new UnionCallBack() {
                    @Override
                    public void onSuccess(Object responseData) {
                        //调支付
                        JSONObject contentJson =(JSONObject) responseData;
                        final String zk_orderno = contentJson.optString("zk_orderno");
                        final String signature = contentJson.optString("signature");

                        VivoPayInfo.Builder builder = new VivoPayInfo.Builder();
                        // The amount is the audited price as a string, and the ext uid is the open
                        // id from the latest vivo login.
                        builder.setAppId(SdkInfo.getInstance().getChannelAppId())
                                .setNotifyUrl(PAY_VIVO_CALLBACK_URL)
                                .setCpOrderNo(zk_orderno)
                                .setOrderAmount(""+real_price)
                                .setExtUid(mOpenId)
                                .setVivoSignature(signature)
                                .setProductName(payInfo.getProduct_name())
                                .setProductDes(payInfo.getProduct_desc());

                        VivoPayInfo vivoPayInfo = builder.build();
                        // Code 0 reports the vivo transaction as complete and answers onSuccess with
                        // its trans number. -1 and -100 show a toast and answer onFailure with it,
                        // and other codes show nothing.
                        VivoUnionSDK.payV2((Activity) context, vivoPayInfo, new VivoPayCallback() {
                            @Override
                            public void onVivoPayResult(int code, OrderResultInfo orderResultInfo) {
                                if (code == 0) {
                                    List<String> list = new ArrayList<>();
                                    list.add(orderResultInfo.getTransNo());
                                    // The list holds exactly one trans number, the one from this
                                    // result.
                                    VivoUnionSDK.reportOrderComplete(list, false);
                                    UiUtil.showShortToast(context, "支付成功");
                                    unionCallBack.onSuccess(orderResultInfo.getTransNo());

                                } else if (code == -1) {
                                    UiUtil.showShortToast(context, "支付取消");
                                    unionCallBack.onFailure("支付取消");


                                } else if (code == -100) {
                                    UiUtil.showShortToast(context, "未知错误,请重启应用或联系客服");
                                    unionCallBack.onFailure("未知错误,请重启应用或联系客服");

                                }
                            }
                        });
                    }

                    // Order creation failed: the message is toasted on the UI thread, passed to
                    // onFailure, and vivo payment never starts.
                    @Override
                    public void onFailure(String errorMsg) {
                        UiUtil.showShortToastOnUiThread(context,errorMsg);
                        unionCallBack.onFailure(errorMsg);
                    }
                });
            }

            // Audit check failed: handled the same way, so no order is created and vivo payment
            // never starts.
            @Override
            public void onFailure(String errorMsg) {
                UiUtil.showShortToastOnUiThread(context,errorMsg);
                unionCallBack.onFailure(errorMsg);
            }
        });
    }

    /**
     * Unlike checkVivoUpdate, every failure is reported. A network error, a non-200 status, ret
     * other than 1 (with the server's msg) and bad JSON each go to onFailure. Only ret == 1 passes
     * the data object to onSuccess. The callbacks run on an OkHttp background thread.
     */
    private void orderAuditCheck(Map<String, Object> map,final UnionCallBack unionCallBack){
        HttpUtil.getInstance().post("https://sdk-api.example/api/v1/order/audit/check", map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read before the status check, so the body is logged for every response.
                String body = response.body().string();
                LogUtil.d(TAG, "response body = " + body);
                if (response.code() == 200) {
                    try {
                        JSONObject bodyJson = new JSONObject(body);
                        if (bodyJson.getInt("ret") == 1) {
                            JSONObject contentJson = bodyJson.getJSONObject("data");
                            unionCallBack.onSuccess(contentJson);
                        } else {
                            final String msg = bodyJson.getString("msg");
                            LogUtil.d(TAG, "server response msg : " + msg);
                            unionCallBack.onFailure(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure("数据解释错误");
                    }
                } else {
                    String message = response.message();
                    LogUtil.e(TAG, "server response message : " + message);
                    unionCallBack.onFailure("服务器出错了～");
                }
            }
        });

    }
}
