/*
 * Shows the category list as a start screen and routes to the other screens. Tapping a row stores
 * the matching Constant.cate entry in the static Constant.selected and opens ParticularCategory,
 * first showing an interstitial ad when one is loaded. report() opens the same screen with
 * selected set to "Report", add() opens the group form, and option() shows a share/rate menu.
 * Banner and interstitial ads load in onCreate.
 */
package cm.asly.groupwhats;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cm.asly.groupwhats.util.CM_ASLY_GROUPWHATS_CategoryAdapter;
import cm.asly.groupwhats.util.CM_ASLY_GROUPWHATS_Constant;
import cm.asly.groupwhats.util.CM_ASLY_GROUPWHATS_Helper;
import cm.asly.groupwhats.util.CM_ASLY_GROUPWHATS_RecyclerTouchListener;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.shehabic.droppy.DroppyClickCallbackInterface;
import com.shehabic.droppy.DroppyMenuPopup;
import com.shehabic.droppy.animations.DroppyFadeInAnimation;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CM_ASLY_GROUPWHATS_Home extends AppCompatActivity {


    ImageView ivback;
    Context context;
    RecyclerView rcv;
    /**
     * Value placed in Constant.selected so ParticularCategory opens for reports instead of a
     * category.
     */
    public static String report = "Report";


    AdView adView;
    /**
     * Replaced by a fresh instance each time loadInterstitial runs.
     */
    InterstitialAd interstitialAd;



    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_asly_groupwhats_activity_home_new);

        // Ads load before the list is wired, so interstitialAd is non-null when the first tap
        // arrives.
        loadBanner();
        loadInterstitial();

        context=CM_ASLY_GROUPWHATS_Home.this;
        ivback=(ImageView)findViewById(R.id.ivback);
        rcv=(RecyclerView)findViewById(R.id.rcvcategory);


        LinearLayoutManager manager=new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rcv.setLayoutManager(manager);
        rcv.setItemAnimator(new DefaultItemAnimator());

        // Rows come from Constant.icon while taps read Constant.cate by position, so both arrays
        // must share the same order and length.
        CM_ASLY_GROUPWHATS_CategoryAdapter  adapter =new CM_ASLY_GROUPWHATS_CategoryAdapter (context, CM_ASLY_GROUPWHATS_Constant.icon);
        rcv.setAdapter(adapter);
        ivback.setVisibility(View.INVISIBLE);

        // SET ON ITEM CLICK LISTENER
        rcv.addOnItemTouchListener(new CM_ASLY_GROUPWHATS_RecyclerTouchListener(context, rcv, new CM_ASLY_GROUPWHATS_RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int pos) {

                // When an ad is ready, navigation waits until the ad is closed; otherwise it
                // happens at once.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            CM_ASLY_GROUPWHATS_Constant.selected= CM_ASLY_GROUPWHATS_Constant.cate[pos];
                            startActivity(new Intent(getApplicationContext(), CM_ASLY_GROUPWHATS_ParticularCategory.class));
                            // A shown interstitial cannot be shown again, so a new one is
                            // requested for the next tap.
                            loadInterstitial();
                        }
                    });

                    interstitialAd.show();
                } else {
                    CM_ASLY_GROUPWHATS_Constant.selected= CM_ASLY_GROUPWHATS_Constant.cate[pos];
                    startActivity(new Intent(getApplicationContext(), CM_ASLY_GROUPWHATS_ParticularCategory.class));
                }

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

    }




    public void report(View v){
        CM_ASLY_GROUPWHATS_Constant.selected=CM_ASLY_GROUPWHATS_Home.report;
        startActivity(new Intent(getApplicationContext(), CM_ASLY_GROUPWHATS_ParticularCategory.class));
    }

    public void add(View v){
        startActivity(new Intent(getApplicationContext(), CM_ASLY_GROUPWHATS_AddGroup.class));
    }

    public void option(View v){

        // triggerOnAnchorClick(false) because this method is already the anchor's click handler
        // and shows the menu itself through show().
        new DroppyMenuPopup.Builder(context,v).fromMenu(R.menu.main_menu).triggerOnAnchorClick(false)
                .setOnClick(new DroppyClickCallbackInterface() {
                    @Override
                    public void call(View v, int id) {
                        switch (id) {

                            case R.id.share_menu:
                                CM_ASLY_GROUPWHATS_Helper.share(context);
                                break;
                            case R.id.rate_menu:
                                CM_ASLY_GROUPWHATS_Helper.rate(context);
                                break;
                        }
                    }
                })
                .setOnDismissCallback(new DroppyMenuPopup.OnDismissCallback() {
                    @Override
                    public void call() {

                    }
                })
                .setPopupAnimation(new DroppyFadeInAnimation())
                .setXOffset(20)
                .setYOffset(20)
                .build()
                .show();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closes this activity and every activity below it in the task, so back from this screen
        // leaves the app's stack.
        finishAffinity();

    }


    private void loadBanner() {
        adView = (AdView) findViewById(R.id.adView);

        // The request comes from ConsentSDK, which takes the user's ad consent choice into
        // account.
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }

    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);

        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));

        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }
}
