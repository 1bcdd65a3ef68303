// Stand-in for vivo's ad SDK (com.vivo.mobilead), which no registry serves. It shows
// no real ads: init only keeps the config and checks that it names a media id.
package com.vivo.mobilead.manager;

import android.app.Application;
import android.text.TextUtils;

import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.unified.base.VivoAdError;

public class VivoAdManager {
    private static final VivoAdManager instance = new VivoAdManager();
    private VAdConfig config;

    public static VivoAdManager getInstance() {
        return instance;
    }

    public void init(Application application, VAdConfig config, VInitCallback callback) {
        this.config = config;
        if (TextUtils.isEmpty(config.getMediaId())) {
            callback.failed(new VivoAdError("media id is missing"));
        } else {
            callback.suceess();
        }
    }

    public VAdConfig getConfig() {
        return config;
    }
}
