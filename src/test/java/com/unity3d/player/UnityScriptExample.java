/*
 * Plays one scripted session against the plug-in activity and prints what happens, not asserting
 * anything. It launches the manifest's launcher activity, then calls what a game would: switches,
 * callback registration, init and login, a reward ad load and show, the group link, the back
 * button, and finally the SDKHelper bridge. The SDK stubs' log lines go to stdout alongside the
 * "[script]" lines, so the output reads as one story. Dialogs are answered like in the tests:
 * latest dialog, text set, button clicked, main looper idled.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.Arrays;

/**
 * Plays the game's Unity scripts: Android starts the plug-in's activity from the launch intent,
 * then the scripts call what a game calls. Run it with: mvn -q test -Dtest=UnityScriptExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityScriptExample {

    @Test
    public void play() throws Exception {
        // Sends Robolectric's captured log lines to stdout, so the stub SDK logs appear between
        // the script's own lines.
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        UnityPlayerActivityTest activity = (UnityPlayerActivityTest) Robolectric
                .buildActivity(launcher, launch).setup().get();

        activity.SetPersonalAdsSwitchOn();
        // One proxy, with no prefix, serves as both the account and the ad callback.
        Object script = script("");
        activity.RegisterAccountCallback((LoginCallback) script);
        activity.RegisterAdCallback((VivoAdCallback) script);

        activity.Init();
        // Answers the login dialog that Init opens; no Login call comes first.
        logIn("player1");

        activity.ShowAd();
        activity.ShowRewardVideoAd();

        // No activity handles the group link here, so the line prints false instead of throwing.
        shadowOf(activity.getApplication()).checkActivities(true);
        say("joinQQGroup: " + activity.joinQQGroup("groupKey"));

        activity.onBackPressed();
        say("the player cancels the exit dialog");
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        say("activity finishing: " + activity.isFinishing());

        SDKHelper.SetContext(activity);
        SDKHelper.InitSDK();
        SDKHelper.SetPrivacyAgreed();
        // The prefix tells this callback's lines apart from those of the proxy registered on the
        // activity earlier.
        SDKHelper.RegisterAccountCallback((LoginCallback) script("SDKHelper's callback: "));
        SDKHelper.Login();
        logIn("player2");
    }

    private static void logIn(String player) {
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(login).getView()).setText(player);
        say("the player logs in as " + player);
        click(login, AlertDialog.BUTTON_POSITIVE);
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A game script's callbacks: each prints the event it gets. */
    private static Object script(String who) {
        return Proxy.newProxyInstance(UnityScriptExample.class.getClassLoader(),
                new Class<?>[] {LoginCallback.class, VivoAdCallback.class}, (proxy, event, args) -> {
                    say(who + event.getName() + (args == null ? "" : " " + Arrays.toString(args)));
                    return null;
                });
    }

    private static void say(String line) {
        System.out.println("[script] " + line);
    }
}
