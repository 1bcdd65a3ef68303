/*
 * Drives the plug-in activity under Robolectric, one test per job a game script can ask of it, and
 * checks the results through the stub SDKs' log lines and the events a proxy callback records.
 * Before each test, @Before launches a fresh activity from the manifest's launch intent. The proxy
 * implements both LoginCallback and VivoAdCallback, so one object can be registered as either
 * kind. Dialogs are answered by taking the latest AlertDialog, filling its EditText or pressing a
 * button, then idling the main looper so queued work runs before the asserts. Tests that change
 * static state (MEDIAID, POSID, the security manager) put it back in finally blocks.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Proxy;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** The plug-in's jobs, each from the activity that Android starts for the launch intent. */
@RunWith(RobolectricTestRunner.class)
public class PluginJobsTest {
    /**
     * Expected order of events for one shown reward video, the same sequence the stub's showAd
     * fires; tests compare it with equals, so order and count must both match exactly.
     */
    private static final List<String> PLAYBACK =
            Arrays.asList("onAdShow", "onVideoStart", "onVideoCompletion", "onRewardVerify", "onAdClose");

    /**
     * JUnit creates a new test-class instance for each test method, so every test starts with this
     * list empty.
     */
    private final List<String> events = new ArrayList<>();
    /** A game script's callbacks: records each event it gets, with its arguments. */
    private final Object script = Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {LoginCallback.class, VivoAdCallback.class}, (proxy, event, args) -> {
                // An entry is the method name, then, if there were arguments, a space and
                // Arrays.toString of them, for example "onVivoAccountLogin [openId, alice,
                // token]", "onAdFailed [position id is missing]" (VivoAdError prints its message),
                // or plain "onVivoAccountLoginCancel".
                events.add(event.getName() + (args == null ? "" : " " + Arrays.toString(args)));
                // Null suits void callbacks; a proxied method with a primitive return type would
                // throw NullPointerException when this null is unboxed.
                return null;
            });
    private UnityPlayerActivityTest activity;

    @Before
    public void launch() throws Exception {
        // Resolves the launcher the way Android would, so the test runs whatever activity the
        // manifest declares; a missing launch intent fails at getComponent, and a launcher that is
        // not UnityPlayerActivityTest fails at the cast.
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, postCreate, resume and visible before
        // any test runs.
        activity = (UnityPlayerActivityTest) Robolectric.buildActivity(launcher, intent).setup().get();
    }

    @Test
    public void launchInitialisesAccountSdkWithPrivacyPassedAndSetsSdkHelper() {
        assertEquals("com.lorrenia.tukfactory.vivo", activity.getPackageName());
        // The whole VivoUnionSDK log since launch must be this one line, so launch must init
        // exactly once, with privacy already passed, and must not call onPrivacyAgreed.
        assertEquals(Arrays.asList("initSdk appId=YOUR_VIVO_APP_ID debug=false passPrivacy=true"), logs("VivoUnionSDK"));
        assertSame(activity, SDKHelper._activity);
        assertSame(activity, SDKHelper._context);
    }

    @Test
    public void loginAnsweredReachesCallbackAndCancelReportsCancel() {
        activity.RegisterAccountCallback((LoginCallback) script);
        activity.Init();
        assertTrue(logs("ADSDKInit").contains("suceess"));
        // This answer comes before any Login call, so Init itself must have opened a login dialog:
        // three answers match Init plus the two Login calls.
        answerLogin("alice", AlertDialog.BUTTON_POSITIVE);
        activity.Login();
        answerLogin("alice", AlertDialog.BUTTON_POSITIVE);
        activity.Login();
        answerLogin("", AlertDialog.BUTTON_NEGATIVE);

        assertEquals(3, events.size());
        // Splitting on runs of spaces, commas and brackets turns "onVivoAccountLogin [id, alice,
        // tok]" into name, openId, username, token at indexes 0 to 3; this works because the
        // stub's ids and tokens are UUIDs, which contain none of those characters.
        String[] first = events.get(0).split("[ ,\\[\\]]+"), second = events.get(1).split("[ ,\\[\\]]+");
        assertEquals("onVivoAccountLogin", first[0]);
        assertEquals("alice", first[2]);
        // The stub derives openId from the name with a name-based UUID and the token from a random
        // UUID, which is what these two asserts rely on.
        assertEquals("same name, same openId", first[1], second[1]);
        assertNotEquals("each login gets a fresh token", first[3], second[3]);
        assertEquals("onVivoAccountLoginCancel", events.get(2));
    }

    @Test
    public void privacyAgreementReachesAccountSdk() {
        activity.SetPrivacyAgreed();
        assertEquals("onPrivacyAgreed", last(logs("VivoUnionSDK")));
    }

    @Test
    public void personalAdsSwitchAnswersTheNextAdRequest() {
        activity.RegisterAdCallback((VivoAdCallback) script);
        activity.Init();
        // Set after Init: the stub's loadAd asks the custom controller at each load, so the switch
        // must reach the next ShowAd without a new Init.
        activity.SetPersonalAdsSwitchOff();
        activity.ShowAd();
        assertEquals("loadAd personalRecommend=false", last(logs("VivoRewardVideoAd")));
        activity.SetPersonalAdsSwitchOn();
        activity.ShowAd();
        assertEquals("loadAd personalRecommend=true", last(logs("VivoRewardVideoAd")));
    }

    @Test
    public void rewardVideoLoadsThenPlaysThroughToReward() {
        activity.SetPersonalAdsSwitchOn();
        activity.RegisterAdCallback((VivoAdCallback) script);
        activity.Init();
        activity.ShowAd();
        // ShowAd must only load: ready and cached, with no playback events yet.
        assertEquals(Arrays.asList("onAdReady", "onVideoCached"), events);
        events.clear();
        activity.ShowRewardVideoAd();
        assertEquals(PLAYBACK, events);
        events.clear();
        // The stub never clears its loaded flag, so this second show plays again without a new
        // load.
        activity.showAd();
        assertEquals(PLAYBACK, events);
    }

    @Test
    public void rewardVideoErrorPaths() {
        // MEDIAID and POSID are statics that outlive this test, so they are saved here and
        // restored in finally, or later tests would init with empty ids.
        String mediaId = UnityPlayerActivityTest.MEDIAID, posId = UnityPlayerActivityTest.POSID;
        activity.SetPersonalAdsSwitchOn();
        activity.RegisterAdCallback((VivoAdCallback) script);
        try {
            activity.ShowRewardVideoAd();
            // Had the stub's showAd been reached, it would have sent onAdFailed("ad is not
            // loaded"), so zero events means nothing reaches the script before the first load.
            assertEquals("showing before any load does nothing", 0, events.size());

            // Init must read POSID when it is called, since the value changes after launch; the
            // stub's loadAd then fails with "position id is missing".
            UnityPlayerActivityTest.POSID = "";
            activity.Init();
            activity.ShowAd();
            assertEquals(Arrays.asList("onAdFailed [position id is missing]"), events);

            UnityPlayerActivityTest.MEDIAID = "";
            activity.Init();
            // contains, not equals, because the earlier Init calls in this test also logged under
            // ADSDKInit.
            assertTrue(logs("ADSDKInit").contains("failed: media id is missing"));
        } finally {
            UnityPlayerActivityTest.MEDIAID = mediaId;
            UnityPlayerActivityTest.POSID = posId;
        }
    }

    @Test
    public void joinQQGroupStartsDeepLinkOnlyWhenSomethingHandlesIt() {
        // With checkActivities on, Robolectric makes startActivity throw ActivityNotFoundException
        // when no activity resolves the intent, so false here means joinQQGroup reports that case
        // instead of throwing.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertFalse(activity.joinQQGroup("key123"));

        // Registers a handler whose filter (VIEW, DEFAULT, the link's scheme) matches the deep
        // link, so the same call now resolves.
        ComponentName handler = new ComponentName("qq.handler", "qq.handler.JoinGroup");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mqqopensdkapi");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(handler);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(handler, filter);
        assertTrue(activity.joinQQGroup("key123"));
        String link = shadowOf(activity).getNextStartedActivity().getDataString();
        // The group key must close the link in percent-encoded form.
        assertTrue(link, link.startsWith("mqqopensdkapi://bizAgent/qm/qr?url=") && link.endsWith("%26k%3Dkey123"));
    }

    @Test
    public void backShowsExitDialogWhereCancelKeepsGameAndExitEndsProcess() {
        activity.onBackPressed();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // A security manager whose checkExit throws turns System.exit into a SecurityException, so
        // the test JVM survives; the empty checkPermission allows everything else, including
        // restoring the previous manager. On Java 18 and later, setSecurityManager also needs
        // -Djava.security.manager=allow.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
            // The exception stops the click handler at System.exit(0), yet the asserts below still
            // see finishing and a killed process, so the handler must call finish and killProcess
            // before exit.
            SecurityException e = assertThrows(SecurityException.class, () -> click(exit, AlertDialog.BUTTON_POSITIVE));
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored before the remaining asserts, so a failing assert cannot leave the throwing
            // manager in place for later tests.
            System.setSecurityManager(previous);
        }
        assertTrue(activity.isFinishing());
        // Robolectric's killProcess only records the pid; wasKilled reads that record.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void sdkHelperBridgeInitsAgreesAndLogsIn() {
        SDKHelper.SetContext(activity);
        SDKHelper.InitSDK();
        // Index 0 is the launch's own initSdk; SDKHelper.InitSDK must add an init without passed
        // privacy, followed by onPrivacyAgreed.
        assertEquals(Arrays.asList("initSdk appId=YOUR_VIVO_APP_ID debug=false passPrivacy=false", "onPrivacyAgreed"),
                logs("VivoUnionSDK").subList(1, 3));
        SDKHelper.SetPrivacyAgreed();
        // SetPrivacyAgreed must add exactly one log line, the fourth.
        assertEquals(4, logs("VivoUnionSDK").size());
        SDKHelper.RegisterAccountCallback((LoginCallback) script);
        SDKHelper.Login();
        answerLogin("bob", AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).matches("onVivoAccountLogin \\[\\S+, bob, \\S+]"));
    }

    /**
     * Assumes the newest dialog is a login dialog; its view is the EditText the login dialog was
     * given.
     */
    private void answerLogin(String name, int button) {
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(login).getView()).setText(name);
        click(login, button);
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs work the click posted, such as callbacks and dismissal,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> logs(String tag) {
        // Messages under the tag in log order since the test started, because Robolectric clears
        // ShadowLog between tests.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private static String last(List<String> list) {
        // Throws IndexOutOfBoundsException on an empty list, which fails the test when nothing was
        // logged.
        return list.get(list.size() - 1);
    }
}
