// Stand-in for vivo's account SDK (com.vivo.unionsdk.open), which no registry serves.
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {
    void onVivoAccountLogin(String openId, String username, String authtoken);

    void onVivoAccountLogout(int code);

    void onVivoAccountLoginCancel();
}
