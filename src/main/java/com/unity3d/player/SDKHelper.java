/*
 * A static bridge that holds one shared Activity and Context and passes them to the vivo union SDK
 * for init, privacy consent, login and account callbacks. SetContext fills the Context, and
 * UnityPlayerActivityTest.onCreate fills both fields, so one of them must run before any other
 * call here.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

public class SDKHelper{
    public static String APPID ="YOUR_VIVO_APP_ID";
    public static Activity _activity;
    public static Context _context;

    public static void SetContext(Context context){
        Log.i("Unity", "Init SDK");
        _context = context;
    }

    public static void InitSDK(){
        Log.i("Unity", "Init SDK");
        VivoConfigInfo config = new VivoConfigInfo();
        // initSdk gets a config with setPassPrivacy(false), and onPrivacyAgreed follows at once on
        // the same context, so one InitSDK call both starts the SDK and reports consent.
        config.setPassPrivacy(false);
        VivoUnionSDK.initSdk(_context,APPID,false,config);
        VivoUnionSDK.onPrivacyAgreed(_context);
    }

    public static void SetPrivacyAgreed(){
        VivoUnionSDK.onPrivacyAgreed(_context);
    }

    public static void RegisterAccountCallback(LoginCallback callback){
        // Each SDK account event is passed to the given callback with its arguments unchanged.
        VivoUnionSDK.registerAccountCallback(_activity, new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String openId, String username, String authtoken) {
                callback.onVivoAccountLogin(openId,username,authtoken);
            }

            @Override
            public void onVivoAccountLogout(int i) {
                callback.onVivoAccountLogout(i);
            }

            @Override
            public void onVivoAccountLoginCancel() {
                callback.onVivoAccountLoginCancel();
            }
        });
    }

    public static void Login(){
        VivoUnionSDK.login(_activity);
    }


}
