// Stand-in for vivo's account SDK (com.vivo.unionsdk.open), which no registry serves.
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
    void onExitConfirm();

    void onExitCancel();
}
