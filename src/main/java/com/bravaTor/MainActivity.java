/*
 * Hosts an Egret game engine and bridges it to the platform SDK for login, payment, event tracking
 * and exit. Startup fetches a config JSON, polls every 100 ms until it yields a game URL, then
 * starts the engine under an animated loading overlay. The game's JavaScript calls named
 * interfaces registered here, and SDK results come back through mCallback, which answers the game
 * on the same "__login" and "__pay" names. The shared fields user (set on a successful login),
 * payNum (set by each pay request), gameUrl and viewLoading carry state between these callbacks.
 * Every lifecycle event is also forwarded to Q1PlatformSDK.
 */
package com.bravaTor;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.q1.sdk.Advertiser;
import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.callback.DefaultCallback;
import com.q1.sdk.callback.Q1Callback;
import com.q1.sdk.entity.AuthResult;
import com.q1.sdk.entity.EventParams;
import com.q1.sdk.entity.LoginResult;
import com.q1.sdk.entity.PaymentResult;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.utils.Q1LogUtils;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    private EgretNativeAndroid nativeAndroid;
    private static final String TAG = "Q1SDK";
    private UserInfo user;
    /**
     * Amount of the most recent "__pay" request; it is reported to Advertiser only when that
     * payment succeeds.
     */
    private double payNum;
    View viewLoading;
    /**
     * Stays empty until the config response parses, and the polling runnable in initEgretGame
     * waits on it.
     */
    private String  gameUrl = "";
    /**
     * Index into the loading text array; it cycles 0, 1, 2 and wraps back to 0.
     */
    private int timeCount = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Q1SdkHelper.setActivity(this);
        Q1SdkHelper.setCallBack(mCallback);
        Advertiser.getInstance().init(this.getApplication());
        initEgretGame();
    }

    /**
     * Field initializers run when the activity is constructed, so this callback already exists
     * when onCreate hands it to Q1SdkHelper.
     */
    private Q1Callback mCallback = new DefaultCallback() {
        /**
         * 实名认证信息回调
         */
        @Override
        public void onAuthCallback(AuthResult result) {
            // The auth result is read but not acted on.
            result.getResult();
        }
        @Override
        public void onAgreePriCallback(boolean isAgree) {
            super.onAgreePriCallback(isAgree);
        }
        /**
         * 登录回调
         */

        @Override
        public void onLoginCallback(LoginResult result) {


            // A state of 0 means success and 1000 restarts the login; any other value is reported
            // to the game as a failure.
            int state = result.getResult();
            Log.d(TAG, "==> onLoginCallback:" + state);
            if (state == 0) {
                Log.d(TAG, "==> 登录成功回调:");
                user = result.getUserInfo();
                Advertiser.getInstance().setUserUniqueId(user.getUserId());
                String token = user.getSession();
                // The game receives {"code":0,"token":<session>} on its "__login" interface.
                JSONObject loginJO = new JSONObject();
                try {
                    loginJO.put("code",0);
                    loginJO.put("token",token);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Q1SdkHelper.trackSdkLogin(user.getUserId());
                nativeAndroid.callExternalInterface("__login",loginJO.toString());
            }else if (state == 1000){
                // State 1000 sends no reply to the game, only a fresh login attempt whose result
                // arrives here again.
                Q1SdkHelper.login();
            }
            else{
                String message = result.getMessage();
                Q1SdkHelper.trackSdkLoginError(message);
                // On failure the game receives {"code":-1,"msg":<SDK message>}.
                JSONObject loginJO = new JSONObject();
                try {
                    loginJO.put("code",-1);
                    loginJO.put("msg",message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                nativeAndroid.callExternalInterface("__login",loginJO.toString());

            }
        }

        /**
         * 充值回调
         */

        @Override
        public void onPaymentCallback(PaymentResult result) {
            // Only result 0 counts as paid; the game gets {"code":0} or {"code":-1} and nothing
            // more.
            if (result.getResult() == 0){
                JSONObject payJO = new JSONObject();
                try {
                    payJO.put("code",0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Advertiser.getInstance().purchase(payNum);
                nativeAndroid.callExternalInterface("__pay",payJO.toString());
            }
            else{
                JSONObject payJO = new JSONObject();
                try {
                    payJO.put("code",-1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                nativeAndroid.callExternalInterface("__pay",payJO.toString());
            }
        }
    };
    /**
     * The engine is stopped only if it was created; the activity then finishes and System.exit
     * ends the process, so no later lifecycle code can be relied on.
     */
    private void exitGame(){
        if (nativeAndroid != null) {
            nativeAndroid.exitGame();
        }
        finish( );
        System.exit(0);
    }



    private void initEgretGame() {
        LayoutInflater inflator= ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // The overlay is inflated now but attached only after the engine's root view is in place.
        viewLoading= inflator.inflate(R.layout.loading,null);
        final TextView tex = viewLoading.findViewById(R.id.textView3);

        // 加载提示的省略号动画，每秒切换一次
        final String[] timeTxt = new String[]{"游戏启动中，请稍等.","游戏启动中，请稍等..","游戏启动中，请稍等..."};
        final Handler timeOut = new Handler();
        Runnable timeOutrunnable = new Runnable() {
            @Override
            public void run() {

                // Trace: counts 0, 1 and 2 show one, two and three dots, and the count reaches 3,
                // so the next tick resets it to 0 and shows one dot again.
                if (timeCount > 2){
                    timeCount = 0;
                }
                tex.setText(timeTxt[timeCount]);
                timeCount ++;
                // The runnable re-posts itself every second until the "__login" handler removes
                // it.
                timeOut.postDelayed(this,1000);
            }
        };
        timeOut.postDelayed(timeOutrunnable, 1000);
        nativeAndroid = new EgretNativeAndroid(this);
        // If OpenGL ES 2.0 is missing, the method returns before the config fetch and interface
        // registration, so the game never starts.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }

        /**
         * 配置项，请在 initialize 之前修改才能生效。
         */
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 30;
        nativeAndroid.config.disableNativeRender = false;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;
        nativeAndroid.config.immersiveMode = true;
        nativeAndroid.config.useCutout = true;
        // Polls every 100 ms because gameUrl is filled in asynchronously by the HTTP callback
        // below.
        final Handler handler = new Handler();
        // 轮询等待获取到 gameUrl 后再启动引擎
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gameUrl.isEmpty()){
                    handler.postDelayed(this,100);
                }else
                {
                    // This branch does not re-post, so the polling ends here.
                    handler.removeCallbacks(this);
                    nativeAndroid.initialize(gameUrl);
                    // setContentView replaces the whole content, so the loading overlay must be
                    // added after it to appear on top of the engine view.
                    MainActivity.this.setContentView(nativeAndroid.getRootFrameLayout());
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER;
                    MainActivity.this.addContentView(viewLoading,layoutParams);
                }
            }
        }, 100);
        // The response must carry data.game_url, for example {"data":{"game_url":"..."}}. A parse
        // failure is only logged and leaves gameUrl empty, so the polling above keeps waiting.
        Util.httpGet("https://config.example/v1/bravaTor/appConfig?appid=100&zt=android", new Util.CallBack() {
            @Override
            public void funciton(String str) {
                Log.d(TAG, "==> get:"+str);
                try {
                    gameUrl = new JSONObject(str).getJSONObject("data").getString("game_url");
                    Log.d(TAG, "==> gameUrl:"+gameUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        );

        /**
         * 注册供游戏 js 代码调用的接口。
         */
        nativeAndroid.setExternalInterface("__login",new INativePlayer.INativeInterface(){
            @Override
            public void callback(String message){
                // The game calls this once it has loaded. The SDK login result comes back through
                // onLoginCallback, which then calls the game's own "__login" with the outcome.
                Log.d(TAG, "==> 游戏加载完成，调用登录接口" );
                Q1SdkHelper.login();


                // Clearing viewLoading makes the overlay hide and the ticker stop only on the
                // first call; later logins skip this block.
                if (viewLoading != null){

                    viewLoading.setVisibility(View.INVISIBLE);
                    timeOut.removeCallbacks(timeOutrunnable);
                    viewLoading = null;
                }

            }
        });
        nativeAndroid.setExternalInterface("__pay",new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "==> 调用支付接口：" + message);
                try {
                    // Expected keys are serverId, pay, userId, billNo, itemId, num, name,
                    // orderSign and orderItem; a missing one sends control to the catch.
                    JSONObject object = new JSONObject(message);
                    // A missing or mistyped key, or a call made before login while user is still
                    // null, throws here and the game gets a failed "__pay" reply.
                    final int serverId = object.getInt("serverId");
                    String payAmount = object.getString("pay");
                    // For example "6" gives 6.0; a non-numeric string throws NumberFormatException
                    // and takes the failure path.
                    payNum = Double.valueOf(payAmount);
                    String userId = object.getString("userId");
                    // The SDK user id is passed as the role id, while the game's "userId" field
                    // goes in the user id slot.
                    String roleId = MainActivity.this.user.getUserId();
                    String orderId = object.getString("billNo");
                    final int itemId = object.getInt("itemId");
                    final int itemNum = object.getInt("num");
                    String itemName = object.getString("name");
                    String orderSign = object.getString("orderSign");
                    String orderItem = object.getString("orderItem");
                    // Currency is fixed to CNY for every order.
                    String currency = "CNY";

                    Q1SdkHelper.pay(serverId, userId, roleId, orderId, payAmount, orderItem, orderSign, currency);
                } catch (Exception e) {
                    Log.e(TAG, "==> 充值接口调用异常，参数缺失");
                    // Failures go through the same callback, so the game gets the same {"code":-1}
                    // reply as a declined payment.
                    mCallback.onPaymentCallback(new PaymentResult(-1, e.getMessage()));
                }
            }
        });
        nativeAndroid.setExternalInterface("__gameBackLogin",new INativePlayer.INativeInterface(){
            @Override
            public void callback(String message){
                // The game reports its server's session check: exactly "0" means accepted, and any
                // other string is logged and tracked as a failure.
                if (message.equals("0")){
                    Q1SdkHelper.trackUserLogin(MainActivity.this.user.getUserId());
                    Log.d(TAG, "==> 游戏后台校验session："+message);
                }else {
                    Log.e(TAG, "==> 游戏后台校验session失败："+message);
                    Q1SdkHelper.trackUserLoginError(MainActivity.this.user.getUserId(),"游戏端校验session失败");

                }

            }
        });
        nativeAndroid.setExternalInterface("__onLogin",new INativePlayer.INativeInterface(){
            @Override
            public void callback(String message) {


                try {
                    JSONObject object = new JSONObject(message);
                    // The JSON "userId" field is used as the role id and the SDK user's id as the
                    // user id; the same mapping repeats in "__onUpdate", "__onRegister" and
                    // "__onExit".
                    int serverId = object.getInt("serverId");
                    String roleId = object.getString("userId");
                    String userId = MainActivity.this.user.getUserId();
                    String roleName = object.getString("name");
                    int roleLevel = object.getInt("level");
                    Q1SdkHelper.trackRoleLogin(serverId, userId, roleId, roleName, roleLevel);
                    Advertiser.getInstance().login(true);
                    Log.d(TAG, "==> 角色登录上报trackRoleLogin："+message);

                } catch (Exception e) {
                    Log.e(TAG, "==> 角色登录上报trackRoleLogin失败："+message);
                    // Any parse or tracking exception is reported to Advertiser as a failed login.
                    Advertiser.getInstance().login(false);
                }

            }
        });
        nativeAndroid.setExternalInterface("__onUpdate", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                try {
                    JSONObject object = new JSONObject(message);
                    int serverId = object.getInt("serverId");
                    String roleId = object.getString("userId");
                    String userId = MainActivity.this.user.getUserId();
                    String roleName = object.getString("name");
                    int roleLevel = object.getInt("level");
                    Q1SdkHelper.trackLevelUp(serverId, userId, roleId, roleName, roleLevel);
                    Log.d(TAG, "==> 游戏角色升级时上报trackLevelUp：" + message);
                }catch (Exception e){
                    Log.e(TAG, "==> 游戏角色升级时上报trackLevelUp失败：" + message);
                }
            }
        });
        nativeAndroid.setExternalInterface("__onRegister", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                try {
                    JSONObject object = new JSONObject(message);
                    int serverId = object.getInt("serverId");
                    String roleId = object.getString("userId");
                    String userId = MainActivity.this.user.getUserId();
                    String roleName = object.getString("name");
                    int roleLevel = object.getInt("level");
                    Q1SdkHelper.trackCreateRole(serverId, userId, roleId, roleName, roleLevel);
                    Log.d(TAG, "==> 创角上报trackCreateRole："+message);
                    Advertiser.getInstance().register(true);

                }catch (Exception e){
                    Log.e(TAG, "==> 创角上报异常,缺少参数trackCreateRole：" + message);
                    // A failed role creation is still reported to Advertiser, with
                    // register(false).
                    Advertiser.getInstance().register(false);

                }
            }
        });
        nativeAndroid.setExternalInterface("__onExit", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                try {
                    JSONObject object = new JSONObject(message);
                    int serverId = object.getInt("serverId");
                    String roleId = object.getString("userId");
                    String userId = MainActivity.this.user.getUserId();
                    String roleName = object.getString("name");
                    int roleLevel = object.getInt("level");
                    // Exit tracking is best effort: any exception is swallowed.
                    Q1PlatformSDK.trackExitGame(new EventParams.Builder()
                            .userId(userId).roleId(roleId).serverId(serverId)
                                .roleName(roleName).roleLevel(roleLevel).build());

                Log.d(TAG, "==> 退出游戏：" + message);
            } catch (Exception e) {

                }
                // This sits outside the try, so the app exits whether or not tracking succeeded.
                exitGame();
            }
        });
        nativeAndroid.setExternalInterface("__logout",new INativePlayer.INativeInterface(){
            @Override
            public void callback(String message){
                Log.d(TAG, "==> 登出游戏：" + message);
                // Only the SDK logout is triggered; the resulting login callback, if any, reaches
                // the game through onLoginCallback.
                Q1SdkHelper.logout();


            }
        });
        nativeAndroid.setExternalInterface("__onServerSelect",new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                try {
                    JSONObject object = new JSONObject(message);
                    int serverId = object.getInt("serverId");
                    // Server selection tracks only the server id and the SDK user's id.
                    String roleId = MainActivity.this.user.getUserId();
                    Q1SdkHelper.trackSelectServer(serverId,roleId);
                    Log.d(TAG, "==> 选择服务器trackSelectServer：" + message);
                } catch (Exception e) {
                    Log.e(TAG, "==> 选择服务器trackSelectServer失败：" + message);
                }
            }
        });
        nativeAndroid.setExternalInterface("__clipboard", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The whole message string is copied as plain text under the label "Label".
                cmb.setPrimaryClip(ClipData.newPlainText("Label", message));
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed and handed to the game as "__onKeyback" with an empty payload,
                // so the game decides whether to exit, for example through "__onExit".
                nativeAndroid.callExternalInterface("__onKeyback", "");
                return true;
            default:
        }
        return super.onKeyDown(keyCode, keyEvent);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle override below calls super first and then forwards the same event and
        // arguments to Q1PlatformSDK.
        Q1PlatformSDK.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume() called");
        Q1PlatformSDK.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Q1LogUtils.d("onRequestPermissionsResult" + requestCode + permissions.toString() + grantResults.toString());
        Q1PlatformSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Q1PlatformSDK.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause() called");
        Q1PlatformSDK.onPause();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Q1PlatformSDK.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Q1PlatformSDK.onStop();

    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        Q1PlatformSDK.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent() called");
        Q1PlatformSDK.onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Q1PlatformSDK.onRestart();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Q1PlatformSDK.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Q1PlatformSDK.onDetachedFromWindow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Logged before super and the SDK call, so the codes appear even if a later call throws.
        Q1LogUtils.d("onRequestPermissionsResult" + requestCode + ":" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        Q1PlatformSDK.onActivityResult(requestCode, resultCode, data);
    }


}
