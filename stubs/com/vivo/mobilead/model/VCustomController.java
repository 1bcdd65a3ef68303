// Stand-in for vivo's ad SDK (com.vivo.mobilead), which no registry serves.
package com.vivo.mobilead.model;

/** The app's answers to what the ad SDK may use; asked again at each ad request. */
public abstract class VCustomController {
    public abstract boolean isCanUseImsi();

    public abstract boolean isCanUsePhoneState();

    public abstract boolean isCanUseLocation();

    public abstract boolean isCanUseWifiState();

    public abstract boolean isCanUseWriteExternal();

    public abstract VLocation getLocation();

    public abstract boolean isCanUseApplist();

    public abstract String getImei();

    public abstract boolean isCanPersonalRecommend();
}
