// Stand-in for Unity's player activity, which no registry serves: a plain Activity that the
// plug-in's activity extends. It runs no engine.
package com.unity3d.player;

public class UnityPlayerActivity extends android.app.Activity {
}
