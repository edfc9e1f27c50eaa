// Stand-in for the Unity engine's player activity (the engine is not rebuilt here): a plain
// Activity that the game's MainActivity extends, so Android (Robolectric) can start it.
package com.unity3d.player;

import android.app.Activity;

/**
 * Empty here. Unity's activity also starts the engine and shows its view.
 */
public class UnityPlayerActivity extends Activity {
}
