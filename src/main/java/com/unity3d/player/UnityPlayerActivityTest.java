/*
 * A Unity activity that starts the vivo union SDK in onCreate. On Init it starts the ad SDK,
 * forwards account events to a LoginCallback and begins login. Ads follow a fixed chain: a
 * successful ad SDK init creates the params builder, ShowAd loads a new reward video whose two
 * listeners pass every event to the registered VivoAdCallback, and ShowRewardVideoAd displays it.
 * RegisterAccountCallback, RegisterAdCallback and one of the personal-ads setters are meant to run
 * before Init and ShowAd, because the listeners and the ad controller read those fields when
 * events arrive. Back presses go through the SDK exit dialog.
 */
package com.unity3d.player;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.model.VLocation;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

public class UnityPlayerActivityTest extends UnityPlayerActivity {

    /**
     * This is created only in the ad SDK success callback, through InitAdParams, and it stays null
     * until then.
     */
    private AdParams.Builder builder;

    // 激励视频广告类
    private UnifiedVivoRewardVideoAd vivoRewardVideoAd;

    /**
     * Set by RegisterAccountCallback. The account listener registered in Init reads this field
     * when each event arrives, so a later registration changes where events go.
     */
    private LoginCallback _callback;

    /**
     * APPID is passed to initSdk in onCreate, MEDIAID goes into the ad config and POSID goes into
     * the ad params.
     */
    public static String APPID = "YOUR_VIVO_APP_ID";
    public static String MEDIAID= "YOUR_VIVO_MEDIA_ID";
    public static String POSID ="YOUR_VIVO_POSITION_ID";
    /**
     * isCanPersonalRecommend reads this when the ad SDK calls it. It holds no value until
     * SetPersonalAdsSwitchOn or SetPersonalAdsSwitchOff runs, so one of them should run before
     * Init.
     */
    public static Boolean _isPersonalAdsSwitchIsOn;

    public static String ADTAG="ADSDK";

    /**
     * Appends key to a fixed deep-link URI and tries to open it. Returns true if startActivity
     * returned normally and false if it threw, for example when no installed app handles the link.
     */
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 无法启动手Q
            return false;
        }
    }

    public void SetPersonalAdsSwitchOn() {
        Log.i("Unity", "开启个性化广告");
        _isPersonalAdsSwitchIsOn=true;
    }

    public void SetPersonalAdsSwitchOff(){
        Log.i("Unity", "关闭个性化广告");
        _isPersonalAdsSwitchIsOn=false;
    }

    /**
     * Starts the ad SDK with the application, then registers account forwarding on this activity,
     * then starts login.
     */
    public void Init(){
        InitAdSdk(getApplication());
        VivoUnionSDK.registerAccountCallback(this, new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String openId, String username, String authToken) {
                Log.i("Unity", "onVivoAccountLogin" + username);
                _callback.onVivoAccountLogin(openId,username,authToken);
            }
            @Override
            public void onVivoAccountLogout(int i) {
                Log.i("Unity", "onVivoAccountLogout"+i);
                _callback.onVivoAccountLogout(i);
            }
            @Override
            public void onVivoAccountLoginCancel() {
                Log.i("Unity","onVivoAccountLoginCancel");
                _callback.onVivoAccountLoginCancel();
            }
        });
        // Login runs only after the listener is registered, so its outcome reaches _callback.
        Login();
    }

    @Override
    protected  void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        SDKHelper._activity = this;
        SDKHelper._context = this;
        Log.i("Unity", "CreateVivoConfig");
        VivoConfigInfo config = new VivoConfigInfo();
        // Unlike SDKHelper.InitSDK, this passes privacy as true, and no onPrivacyAgreed follows
        // here; SetPrivacyAgreed reports consent separately.
        config.setPassPrivacy(true);
        Log.i("Unity", "SetPassPrivacy true");
        Log.i("Unity", "Call InitSdk");
        VivoUnionSDK.initSdk(this,APPID,false,config);
        Log.i("Unity", "Init End");
    }


    /**
     * Builds an ad config with the media id and a controller that allows every listed data use,
     * supplies no location or IMEI, and takes the personal-ads answer from the static switch. Ad
     * params are prepared only in the success callback.
     */
    private void InitAdSdk(final Application _application) {

        // The logged total covers only this method's own calls, so start 1000 and end 1042 log
        // total=42.
        long startTime = System.currentTimeMillis();
        Log.d("ADSDKInit", "start:" + startTime);
        VAdConfig adConfig = new VAdConfig.Builder().setMediaId(MEDIAID) // 设置媒体ID
                .setDebug(false)  // 设置调试模式
                .setCustomController(new VCustomController() {  // 设置自定义控制
                    // 是否允许sdk主动使用IMSI，true:允许，false:禁止
                    @Override
                    public boolean isCanUseImsi() {
                        return true;
                    }

                    // 是否允许sdk主动使用手机状态，true:允许，false:禁止
                    @Override
                    public boolean isCanUsePhoneState() {
                        return true;
                    }

                    // 是否允许sdk主动使用地理位置信息，true:允许，false:禁止
                    @Override
                    public boolean isCanUseLocation() {
                        return true;
                    }

                    // 是否允许sdk主动使用wifi状态，true:允许，false:禁止
                    @Override
                    public boolean isCanUseWifiState() {
                        return true;
                    }

                    // 是否允许sdk主动使用WRITE_EXTERNAL_STORAGE权限，true:允许，false:禁止
                    @Override
                    public boolean isCanUseWriteExternal() {
                        return true;
                    }

                    // 提供给sdk的地理位置，不提供
                    @Override
                    public VLocation getLocation() {
                        return null;
                    }

                    // 是否允许sdk获取应用列表，true:允许，false:禁止
                    @Override
                    public boolean isCanUseApplist() {
                        return true;
                    }

                    // 提供给sdk的IMEI，不提供
                    @Override
                    public String getImei() {
                        return null;
                    }

                    @Override
                    public boolean isCanPersonalRecommend() {
                        Log.i("Unity","是否允许个性化广告"+_isPersonalAdsSwitchIsOn.toString());
                        return _isPersonalAdsSwitchIsOn;
                    }
                }).build();

        // 广告初始化
        Log.i("ADSDKInit", "Call Ad init");
        // The Application passed in from Init is used here, not the activity.
        VivoAdManager.getInstance().init(_application, adConfig, new VInitCallback() {
            @Override
            public void suceess() {
                // 广告sdk初始化成功
                Log.d("ADSDKInit", "suceess");
                // Only success creates the builder. A failure is only logged.
                InitAdParams();
            }

            @Override
            public void failed(VivoAdError adError) {
                // 广告sdk初始化失败
                Log.e("ADSDKInit", "failed: " + adError.toString());
            }
        });
        long endTime = System.currentTimeMillis();
        Log.d("ADSDKInit", "end:" + endTime + ", total=" + (endTime - startTime));
    }

    /**
     * Reports user consent to the union SDK for this activity. The init in onCreate does not do
     * this itself.
     */
    public void SetPrivacyAgreed(){
        Log.i("Unity", "onPrivacyAgreed");
        VivoUnionSDK.onPrivacyAgreed(this);
    }

    /**
     * Only stores the target. The SDK listener that reads it is registered in Init.
     */
    public void RegisterAccountCallback(LoginCallback callback){
        _callback=callback;
    }

    /**
     * Receives every reward-video and media event from the two listeners below, so it should be
     * set before ShowAd.
     */
    private VivoAdCallback _adCallback;

    public void RegisterAdCallback(VivoAdCallback vivoAdCallback) {
        _adCallback = vivoAdCallback;
    }

    /**
     * Called from the ad SDK success callback.
     */
    protected void InitAdParams() {

        Log.d("ADSDKInit", "Init Ad Params");
        // 设置广告参数，广告位id
        // Reused by every LoadAd. The built params carry only the position id.
        builder = new AdParams.Builder(POSID);
    }

    /**
     * Each call builds a new ad from the shared builder, replaces the previous ad, attaches both
     * listeners and starts loading. Nothing here shows the ad; ShowRewardVideoAd or showAd does
     * that.
     */
    protected void LoadAd() {
        vivoRewardVideoAd = new UnifiedVivoRewardVideoAd(this, builder.build(), rewardVideoAdListener);
        vivoRewardVideoAd.setMediaListener(mediaListener);
        vivoRewardVideoAd.loadAd();
    }

    /**
     * Shows the ad from the latest LoadAd. Does nothing if no ad has been created yet.
     */
    public void ShowRewardVideoAd(){
        if (vivoRewardVideoAd != null) {
            vivoRewardVideoAd.showAd(this);
        }
    }

    /**
     * Behaves the same as ShowRewardVideoAd, but is protected.
     */
    protected void showAd() {
        if (vivoRewardVideoAd != null) {
            vivoRewardVideoAd.showAd(this);
        }
    }

    /**
     * Despite its name, this only starts loading. The ad is displayed by a later
     * ShowRewardVideoAd.
     */
    public void ShowAd(){
        Log.i(ADTAG, "Load Ad");
        LoadAd();
    }

    /**
     * The login result comes back through the account listener registered in Init.
     */
    public void Login(){
        Log.i("Unity", "Login");
        VivoUnionSDK.login(this);
    }

    /**
     * Logs each reward-ad event and passes it to _adCallback. Errors are passed on as their
     * toString text.
     */
    private UnifiedVivoRewardVideoAdListener rewardVideoAdListener = new UnifiedVivoRewardVideoAdListener() {

        @Override
        public void onAdReady() {
            Log.d(ADTAG, "onAdReady");
            _adCallback.onAdReady();
        }

        @Override
        public void onAdFailed(VivoAdError adError) {
            Log.d(ADTAG, "onAdFailed: " + adError.toString());
            _adCallback.onAdFailed(adError.toString());
        }

        @Override
        public void onAdClick() {
            Log.d(ADTAG, "onAdClick");
            _adCallback.onAdClick();
        }

        @Override
        public void onAdShow() {
            Log.d(ADTAG, "onAdShow");
            _adCallback.onAdShow();
        }

        @Override
        public void onAdClose() {
            Log.d(ADTAG, "onAdClose");
            _adCallback.onAdClose();
        }

        @Override
        public void onRewardVerify() {
            // 激励视频奖励验证
            Log.d(ADTAG, "onRewardVerify");
            _adCallback.onRewardVerify();
        }
    };

    /**
     * Passes video playback events on in the same way. LoadAd attaches it to each new ad.
     */
    private MediaListener mediaListener = new MediaListener() {
        @Override
        public void onVideoStart() {
            Log.d(ADTAG, "onVideoStart");
            _adCallback.onVideoStart();
        }

        @Override
        public void onVideoPause() {
            Log.d(ADTAG, "onVideoPause");
            _adCallback.onVideoPause();
        }

        @Override
        public void onVideoPlay() {
            Log.d(ADTAG, "onVideoPlay");
            _adCallback.onVideoPlay();
        }

        @Override
        public void onVideoError(VivoAdError adError) {
            Log.d(ADTAG, "onVideoError: " + adError.toString());
            _adCallback.onVideoError(adError.toString());
        }

        @Override
        public void onVideoCompletion() {
            Log.d(ADTAG, "onVideoCompletion");
            _adCallback.onVideoCompletion();
        }

        @Override
        public void onVideoCached() {
            Log.d(ADTAG, "onVideoCached");
            _adCallback.onVideoCached();
        }
    };

    /**
     * Replaces the default back action with the SDK exit dialog. The activity ends only on
     * confirm; cancel leaves it running.
     */
    @Override
    public void onBackPressed()
    {
        Log.i("Unity","on Back Pressed");
        VivoUnionSDK.exit(this, new VivoExitCallback() {
            @Override
            public void onExitConfirm() {
                // On confirm, the activity finishes, then the process kills its own pid, and
                // System.exit(0) follows if execution continues.
                UnityPlayerActivityTest.this.finish();
                android.os.Process.killProcess(android.os.Process.myPid()); //获取PID
                System.exit(0);
            }
            @Override
            public void onExitCancel() {
            }
        });
    }
}
