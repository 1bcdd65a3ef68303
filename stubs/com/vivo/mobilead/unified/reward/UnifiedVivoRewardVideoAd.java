// Stand-in for vivo's ad SDK (com.vivo.mobilead), which no registry serves. It plays
// no video: a loaded ad reports a whole playback, reward included, as soon as it is shown.
package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class UnifiedVivoRewardVideoAd {
    private static final String TAG = "VivoRewardVideoAd";
    private final AdParams params;
    private final UnifiedVivoRewardVideoAdListener listener;
    private MediaListener mediaListener;
    private boolean loaded;

    public UnifiedVivoRewardVideoAd(Activity activity, AdParams params, UnifiedVivoRewardVideoAdListener listener) {
        this.params = params;
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadAd() {
        boolean personal = VivoAdManager.getInstance().getConfig().getCustomController().isCanPersonalRecommend();
        Log.i(TAG, "loadAd personalRecommend=" + personal);
        if (TextUtils.isEmpty(params.getPositionId())) {
            listener.onAdFailed(new VivoAdError("position id is missing"));
            return;
        }
        // Load reports ready and cached at once, on the calling thread, whereas vivo's SDK fetches
        // the ad over the network and calls back later.
        loaded = true;
        listener.onAdReady();
        mediaListener.onVideoCached();
    }

    public void showAd(Activity activity) {
        if (!loaded) {
            listener.onAdFailed(new VivoAdError("ad is not loaded"));
            return;
        }
        listener.onAdShow();
        mediaListener.onVideoStart();
        mediaListener.onVideoCompletion();
        listener.onRewardVerify();
        listener.onAdClose();
    }
}
