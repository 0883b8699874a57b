/*
 * Shows a single image button that plays a bundled sound when touched and darkens while pressed;
 * each release also tries to show an interstitial ad. onCreate initializes Unity Ads and loads two
 * placements. Their load callbacks set the flags that ads() and onBackPressed read, and both show
 * ads only after a fixed time cutoff, preferring the first placement. One MediaPlayer is created
 * in onCreate, swapped for a new one in onTouch while a sound is still playing, and stopped and
 * released in onDestroy. onCreate also opens the shared preferences file named after the package.
 */
package us.Zalnelin.ACRemote;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

public class Remote4 extends Activity implements View.OnTouchListener{
    /**
     * Always points to the current player, so onDestroy stops and releases whichever instance
     * onTouch last created.
     */
    private MediaPlayer mPlayer;
    private ImageView button;
    private SharedPreferences prefs;
    Activity activity = this;
    /**
     * Set true only when its placement loads; if initialization or loading fails it stays false
     * and no ad is shown.
     */
    boolean unityReady = false;
    boolean unityReady2 = false;
    Context context = this;
    /**
     * Shows an interstitial with no listener; before the cutoff, or with neither placement loaded,
     * it does nothing.
     */
    private void ads() {
        if(System.currentTimeMillis() > 1698602400000L){
            if (unityReady) {
                UnityAds.show(activity, "Interstitial_Android", new UnityAdsShowOptions(), null);
            } else if (unityReady2) {
                UnityAds.show(activity, "Android_Interstitial", new UnityAdsShowOptions(), null);
            }
        }
    }
    @Override
    public void onBackPressed(){
        // After the cutoff, with an ad loaded, the activity closes once the ad completes or fails
        // to show. Before the cutoff or with no ad loaded, back behaves normally.
        if(System.currentTimeMillis() > 1698602400000L){
            if (unityReady) {
                UnityAds.show(activity, "Interstitial_Android", new UnityAdsShowOptions(), new IUnityAdsShowListener() {
                    @Override
                    public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                        finish();
                    }

                    @Override
                    public void onUnityAdsShowStart(String placementId) {

                    }

                    @Override
                    public void onUnityAdsShowClick(String placementId) {

                    }

                    @Override
                    public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                        finish();
                    }
                });
            } else if (unityReady2) {
                UnityAds.show(activity, "Android_Interstitial", new UnityAdsShowOptions(), new IUnityAdsShowListener() {
                    @Override
                    public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                        finish();
                    }

                    @Override
                    public void onUnityAdsShowStart(String placementId) {

                    }

                    @Override
                    public void onUnityAdsShowClick(String placementId) {

                    }

                    @Override
                    public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                        finish();
                    }
                });
            } else {
                super.onBackPressed();
            }
        }else{
            super.onBackPressed();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN ,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Initialization is asynchronous and loading starts only from its completion callback, so
        // early touches find both flags false and show no ad.
        UnityAds.initialize(getApplicationContext(), "YOUR_UNITY_GAME_ID", false, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                UnityAds.load("Interstitial_Android", new IUnityAdsLoadListener() {
                    @Override
                    public void onUnityAdsAdLoaded(String placementId) {
                        unityReady = true;
                    }

                    @Override
                    public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                    }
                });
                UnityAds.load("Android_Interstitial", new IUnityAdsLoadListener() {
                    @Override
                    public void onUnityAdsAdLoaded(String placementId) {
                        unityReady2 = true;
                    }

                    @Override
                    public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {

                    }
                });
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {

            }
        });
        setContentView(R.layout.q4);
        // Opens a preferences file private to the app, named after its package.
        prefs = getSharedPreferences(getPackageName(),MODE_PRIVATE);
        // MediaPlayer.create returns a prepared player, so the first touch can call start()
        // directly.
        mPlayer = MediaPlayer.create(Remote4.this, R.raw.ac);
        button=findViewById(R.id.brsvb);
        // The activity itself handles the touches, in onTouch.
        button.setOnTouchListener(this);

    }
    /**
     * Returns true when the package manager finds the named package and false when the lookup
     * throws NameNotFoundException.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

    }
    private void doNothing(){

    }
    @Override
    public void onDestroy() {
        // Stops the sound so playback does not continue after the screen closes, and releases
        // the player.
        mPlayer.stop();
        mPlayer.release();
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Multiplying with gray darkens the image while it is held, and the filter is cleared on
        // release, which gives press feedback.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ((ImageView) v).setColorFilter(Color.GRAY,PorterDuff.Mode.MULTIPLY);
            // Any exception from playback is swallowed, so a failed sound does not stop the touch
            // handling or the ad on release.
            try {
                // A stopped MediaPlayer cannot start again without preparing, so a sound still
                // playing is replaced by a fresh player, once the old one is released, and restarts
                // from the beginning. A finished sound just replays on the same player.
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                    mPlayer.release();
                    mPlayer = MediaPlayer.create(Remote4.this, R.raw.ac);
                }
                mPlayer.start();
            } catch(Exception e) {
                // Do nothing
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_UP) {
            ((ImageView) v).setColorFilter(null);
            // An ad is attempted on every release, subject to the cutoff and the loaded flags.
            ads();
        }
        // Consuming the down event is what makes Android send the matching up event to this
        // listener, so the gray filter gets cleared.
        return true;
    }
}
