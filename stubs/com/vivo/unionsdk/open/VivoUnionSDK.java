// Stand-in for vivo's account SDK (com.vivo.unionsdk.open), which no registry serves. It reaches
// no vivo server: init and privacy agreement are logged, login and exit are plain dialogs.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.widget.EditText;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public class VivoUnionSDK {
    private static final String TAG = "VivoUnionSDK";
    private static final Map<Activity, List<VivoAccountCallback>> accountCallbacks = new WeakHashMap<>();

    public static void initSdk(Context context, String appId, boolean debug, VivoConfigInfo config) {
        Log.i(TAG, "initSdk appId=" + appId + " debug=" + debug + " passPrivacy=" + config.passPrivacy);
    }

    public static void onPrivacyAgreed(Context context) {
        Log.i(TAG, "onPrivacyAgreed");
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallbacks.computeIfAbsent(activity, a -> new ArrayList<>()).add(callback);
    }

    /** Asks for an account name; the same name always gets the same openId, each login a new token. */
    public static void login(Activity activity) {
        List<VivoAccountCallback> callbacks = accountCallbacks.getOrDefault(activity, new ArrayList<>());
        EditText name = new EditText(activity);
        new AlertDialog.Builder(activity)
                .setTitle("vivo account")
                .setView(name)
                .setCancelable(false)
                .setPositiveButton("Log in", (dialog, which) -> {
                    String username = name.getText().toString();
                    String openId = UUID.nameUUIDFromBytes(username.getBytes(StandardCharsets.UTF_8)).toString();
                    String authToken = UUID.randomUUID().toString();
                    for (VivoAccountCallback callback : callbacks) {
                        callback.onVivoAccountLogin(openId, username, authToken);
                    }
                })
                .setNegativeButton("Cancel", (dialog, which) -> {
                    for (VivoAccountCallback callback : callbacks) {
                        callback.onVivoAccountLoginCancel();
                    }
                })
                .show();
    }

    public static void exit(Activity activity, VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("Leave the game?")
                .setCancelable(false)
                .setPositiveButton("Exit", (dialog, which) -> callback.onExitConfirm())
                .setNegativeButton("Cancel", (dialog, which) -> callback.onExitCancel())
                .show();
    }
}
