/*
 * Hosts a two-tab pager holding a TabCricket fragment labeled Cricket and a TabSportsChannel
 * fragment labeled Sports, under a tab strip from the fragment_home layout. onCreate gives the
 * pager a PagerAdapterHighlights before binding the tabs, so tab titles come from the adapter.
 * Loader shows a title-less spinner dialog stored in a static field that other classes can
 * dismiss, and each onResume replaces the banner container's contents with a new AdmobAds.
 */
package com.live.cricket.box.streams;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.Adapter.PagerAdapterHighlights;
import com.Zalnevan.TabCricket;
import com.Zalnevan.TabSportsChannel;
import com.s3.live.cricket.helper.AdmobAds;

import java.util.ArrayList;
import java.util.HashMap;

public class LiveChannelActivity  extends AppCompatActivity {
    TabLayout tabLayout;
    private ViewPager viewPager;

    public static String nextPageToken = "";
    public static ArrayList<HashMap<String, String>> mData;

    /**
     * Static, so other classes reach the current spinner as LiveChannelActivity.dialog; each
     * Loader call overwrites it.
     */
    public static Dialog dialog;
    public static boolean duration;
    public TabCricket tabCricket;
    public TabSportsChannel tabSportsChannel;

    public  static String which_fragment="latest";
    RelativeLayout Banner_Adview;

    private FragmentManager childFragmentManager;


    /**
     * Returns the childFragmentManager field as it stands, not the support FragmentManager that
     * setupViewPager gives the pager adapter.
     */
    public FragmentManager getChildFragmentManager(){
        return childFragmentManager;
    }

    AdmobAds ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_home);
        viewPager = (ViewPager) findViewById(R.id.pager);
        Banner_Adview = (RelativeLayout) this.findViewById(R.id.Banner_Ad);
        // setupViewPager runs only when the pager exists, and it must come before
        // setupWithViewPager so the tabs can read titles from the adapter.
        if (viewPager != null) {
            setupViewPager(viewPager);
        }
        tabLayout = (TabLayout) findViewById(R.id.tab);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupViewPager(ViewPager mviewPager) {
        // Fragments are built only when absent; the order of addFragment calls puts Cricket first
        // and Sports second.
        if(tabCricket==null){
            tabCricket =new TabCricket();
        }
        if(tabSportsChannel==null){
            tabSportsChannel =new TabSportsChannel();
        }
        PagerAdapterHighlights adapter = new PagerAdapterHighlights(getSupportFragmentManager());
        adapter.addFragment(tabCricket, "Cricket");
        adapter.addFragment(tabSportsChannel, "Sports");
        mviewPager.setAdapter(adapter);

    }
    public void finish(View v){
        finish();
    }

    public void Loader(){
        dialog = new Dialog(LiveChannelActivity.this) {
            @Override
            public void onBackPressed() {
                super.onBackPressed();
                dialog.dismiss();
            }
        };
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.loader);
        // Default back and outside-touch cancelling are off, though the onBackPressed override
        // above still dismisses the dialog on back.
        dialog.setCancelable(false);
        ImageView image = (ImageView) dialog.findViewById(R.id.loader);
        Animation anim = AnimationUtils.loadAnimation(LiveChannelActivity.this,R.anim.clockwise_rotation );
        // Repeating without end keeps the loader image rotating until dismiss.
        anim.setRepeatCount(Animation.INFINITE);
        image.startAnimation(anim);
        dialog.show();
    }

    @Override
    protected void onResume() {
        // Emptying the container first stops each resume from adding a second banner; an exception
        // from the AdmobAds constructor is caught, so the screen still resumes without one.
        Banner_Adview.removeAllViews();
        try {
            ad=new AdmobAds(this,Banner_Adview);
        }catch (Exception e){}
        super.onResume();
    }
}
