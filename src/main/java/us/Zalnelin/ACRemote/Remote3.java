/*
 * Shows a staged connection screen with five radio buttons, one per entry in steps, that a
 * background thread checks one at a time every four seconds after the user taps the start label.
 * Each step is posted to the UI thread. After the last step the same label turns into a button
 * that opens Remote4. onCreate initializes Unity Ads and loads two interstitial placements, whose
 * load callbacks set the flags that ads() and onBackPressed read; both show ads only after a fixed
 * time cutoff, and the first placement wins when both are loaded. The intent's "mode" extra fills
 * the header text.
 */
package us.Zalnelin.ACRemote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import java.util.ArrayList;
import java.util.List;

public class Remote3 extends Activity {
    private TextView scan;
    private TextView info;
    private LinearLayout stepLayout;
    /**
     * Each entry becomes one radio button, in this order; the count of five also decides when the
     * finish state is reached and when ads() runs, after step two.
     */
    private String[] steps={"Checking connection","Scanning for AC","Connecting","Checking connection stability","Finish!"};
    private Context context;
    private List<RadioButton> buttons;
    /**
     * Loop flag for progressThread; it is set true in onCreate and cleared on the UI thread at the
     * last step or in onDestroy, so the loop ends after its current sleep.
     */
    private boolean working;
    Thread progressThread;
    /**
     * Index of the next step to check; it is read and changed only inside runnables that run on
     * the UI thread.
     */
    private int checkedSteps;
    Activity activity;
    /**
     * Set only by the load callbacks, so both flags stay false if initialization or loading fails,
     * and then no ad is shown anywhere in the activity.
     */
    boolean unityReady = false;
    boolean unityReady2 = false;
    /**
     * Shows an interstitial with no listener, so nothing follows its end; before the cutoff, or
     * with neither placement loaded, it does nothing.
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
        // After the cutoff, with an ad loaded, the activity closes from the ad listener, when the
        // ad completes or fails to show. Before the cutoff or with no ad loaded, the normal back
        // behaviour applies.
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
        activity = this;
        context = this;
        // Buttons are added in the same order as steps, so checkedSteps indexes both.
        buttons=new ArrayList<>();
        checkedSteps = 0;
        working = false;
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN ,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Initialization is asynchronous and the loads start only from its completion callback, so
        // ads requested in the first moments find both flags false.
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
        setContentView(R.layout.q3);
        scan=findViewById(R.id.qqq);
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the label stops a second tap, which matters because a Thread can be
                // started only once.
                scan.setVisibility(View.INVISIBLE);
                // progressThread is assigned later in onCreate, but clicks are delivered only
                // after onCreate returns, so it is set by then.
                progressThread.start();
            }
        });
        info=findViewById(R.id.bbtbb);

        Bundle extras = getIntent().getExtras();
        String mode = "AUTOMATIC";
        // AUTOMATIC is used only when the intent carries no extras at all.
        if(extras!=null)
            mode = extras.getString("mode");
        info.setText("CONNECTING TO " + mode);
        stepLayout=findViewById(R.id.aaa);
        working = true;
        for (int i=0;i<steps.length;i++) {
            // Not clickable, so only the progress thread changes a button's checked state.
            RadioButton b = new RadioButton(getApplicationContext());
            b.setText(steps[i]);
            b.setClickable(false);
            buttons.add(b);
            stepLayout.addView(b);
        }

        progressThread =new Thread(){
            @Override
            public void run() {
                try {
                    while(working) {
                        // Views may be changed only on the UI thread, so each pass posts one step
                        // and then sleeps; the first step shows almost at once and the fifth about
                        // 16 seconds later.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                buttons.get(checkedSteps).setChecked(true);
                                checkedSteps++;

                                // With five buttons, the fifth check makes checkedSteps 5: the
                                // label text changes, the loop flag is cleared, the click now
                                // opens Remote4, and the label is shown again.
                                if(checkedSteps==buttons.size()){
                                    scan.setText("OPEN REMOTE");
                                    working = false;
                                    scan.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            startActivity(new Intent(getApplicationContext(),Remote4.class));
                                        }
                                    });
                                    scan.setVisibility(View.VISIBLE);
                                }
                                // Integer division gives 5 / 2 = 2, so ads() runs once, right
                                // after the second step is checked.
                                if(checkedSteps==buttons.size()/2)
                                    ads();
                            }
                        });
                        // An interrupt during the sleep ends the loop quietly through the empty
                        // catch.
                        Thread.sleep(4000);
                    }
                } catch (InterruptedException e) {
                }
            }
        }; // Initialize the Thread
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag stops new step updates once the thread wakes from its current sleep.
        working = false;
        super.onDestroy();
    }
}
