/*
 * Shows a list of image paths in a swipeable pager and lets the user share the shown image with
 * one fixed app or through the system chooser, with an optional adaptive ad banner. onCreate reads
 * the path list, start index and title from the launching intent, routes six buttons to onClick,
 * then attaches a page change callback and a zoom adapter before jumping to the start index. Every
 * share action reads the imageFile field and sends it as a content URI. When an ad view exists, it
 * is paused, resumed and destroyed along with the activity.
 */
package com.prirara.remove.bg.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.prirara.remove.bg.android.R;

import app.callbacks.ImageListPageChangeListener;
import app.callbacks.SharedPrefsActivity;

import app.ui.ZoomImageAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class My_Image_List_Viewpager_Activity extends SharedPrefsActivity implements View.OnClickListener {
    /**
     * Paths received under the "image_list" extra; the same list is handed to the pager adapter.
     */
    public ArrayList<String> imageList;
    /**
     * Index of the page to open first; getInt yields 0 when the "position" extra is absent.
     */
    public int position;
    public ViewPager2 viewPager;

    public TextView imageCountView,imageLocationView;
    /**
     * File sent by every share button; it is read in onClick but not assigned in this class.
     */
    public File imageFile;

    /**
     * Stays null unless a banner was built in onCreate, which is why each lifecycle method checks
     * it first.
     */
    public AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_my_image_list_viewpager);

        // The banner is built only when the stored ad status is "1" and a banner unit id is
        // present.
        if (getAdmobStatus().equals("1")){
            if (getAdmobBanner() != null) {
                FrameLayout adContainerView = findViewById(R.id.ad_view_container);
                adView = new AdView(this);
                adView.setAdUnitId(getAdmobBanner());
                adContainerView.addView(adView);
                AdRequest.Builder builder=new AdRequest.Builder();
                AdRequest adRequest=builder.build();
                DisplayMetrics d = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(d);
                int adWidthPixels = d.widthPixels;
                float density = d.density;
                // Converts the screen width from pixels to dp for the adaptive size, e.g. 1080 px
                // at density 2.75 gives 392.7, cast down to 392 dp.
                int adWidth = (int) (adWidthPixels / density);
                // The banner's height is chosen by the ads library for that width in the current
                // orientation.
                AdSize adSize= AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,adWidth);
                adView.setAdSize(adSize);
                adView.loadAd(adRequest);
            }
        }

        imageList = getIntent().getStringArrayListExtra("image_list");
        // getExtras() is dereferenced directly, so the activity must be started with extras.
        position = getIntent ().getExtras ().getInt ("position");
        String imageListTitle = getIntent().getExtras ().getString ("image_list_type");


        viewPager = findViewById(R.id.View_Pager_Image_Slider);
        imageCountView= findViewById(R.id.count_image);
        imageLocationView= findViewById(R.id.image_location);

        TextView titleTextView=findViewById(R.id.titel_text);

        titleTextView.setText (imageListTitle);

        ImageView backButton =findViewById(R.id.back_button);
        ImageView watsappShare =findViewById(R.id.whatsapp_share);
        ImageView instaShare =findViewById(R.id.insta_share);
        ImageView fbShare =findViewById(R.id.fb_share);
        ImageView twitterShare =findViewById(R.id.twitter_share);
        ImageView normalShare =findViewById(R.id.normal_share);

        backButton.setOnClickListener(this);
        watsappShare.setOnClickListener(this);
        instaShare.setOnClickListener(this);
        fbShare.setOnClickListener(this);
        twitterShare.setOnClickListener(this);
        normalShare.setOnClickListener(this);

        // registers the page change callback with the view pager
        viewPager.registerOnPageChangeCallback(new ImageListPageChangeListener(this));
        ZoomImageAdapter sliderAdapter = new ZoomImageAdapter(My_Image_List_Viewpager_Activity.this, imageList);
        // below line is used for
        // setting adapter to our layout.
        viewPager.setAdapter(sliderAdapter);
        // Runs after setAdapter so the pager has items to move to; false jumps straight to the
        // tapped image without a scroll animation.
        viewPager.setCurrentItem(position,false);

    }

    @Override
    public void onClick(View view) {
        // The same promotional text is attached as EXTRA_TEXT to every share intent.
        String share_message = "AI Background Remove technology can automatically remove an image background " +
                "and replace it with transparency, solid color, or any background image" +
                " with just a few clicks\n" +
                "\n" +
                "Download App For Free\n" +
                "\n" +
                "https://play.google.com/store/apps/details?id=com.prirara.remove.bg.android";

        // Each button id maps to one branch; ids not listed here do nothing.
        int id = view.getId();
        if (id == R.id.back_button) {
            onBackPressed();
        } else if (id == R.id.whatsapp_share) {
            // The existence check turns a missing file into a toast instead of a failed share.
            if (imageFile.exists()) {
                try {
                    Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                    whatsappIntent.setType("image/*");
                    whatsappIntent.putExtra(Intent.EXTRA_TEXT,share_message);
                    // The authority string has to match a FileProvider declared for the app, and
                    // the file has to sit under its configured paths, or getUriForFile throws and
                    // the catch shows the message.
                    whatsappIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.prirara.remove.bg.android.fileprovider", imageFile));
                    Log.d("Full_Compressible_Image", "onClick: "+FileProvider.getUriForFile(this, "com.prirara.remove.bg.android.fileprovider", imageFile));
                    // Restricting the intent to one package means startActivity throws when that
                    // app is not installed, which lands in the catch below.
                    whatsappIntent.setPackage("com.whatsapp");
                    startActivity(whatsappIntent);
                } catch (Exception e) {
                    Log.d("Full_Compressible_Image", "onClick: "+e.getMessage());
                    Toast.makeText(this, "error : "+e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else
                Toast.makeText(this, "can't find image file", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.insta_share) {
            if (imageFile.exists()) {
                try {
                    Intent instagramIntent = new Intent(Intent.ACTION_SEND);
                    instagramIntent.setType("image/*");
                    instagramIntent.putExtra(Intent.EXTRA_TEXT,share_message);
                    instagramIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.prirara.remove.bg.android.fileprovider", imageFile));
                    // Same flow as the branch above, aimed at a different app package.
                    instagramIntent.setPackage("com.instagram.android");
                    startActivity(instagramIntent);
                } catch (Exception e) {
                    Log.d("Full_Compressible_Image", "onClick: "+e.getMessage());
                    Toast.makeText(this, "error : "+e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else
                Toast.makeText(this, "can't find image file", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.fb_share) {
            if (imageFile.exists()) {
                try {
                    Intent facebookIntent = new Intent(Intent.ACTION_SEND);
                    facebookIntent.setType("image/*");
                    facebookIntent.putExtra(Intent.EXTRA_TEXT,share_message);
                    facebookIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.prirara.remove.bg.android.fileprovider", imageFile));
                    // Same flow as the branch above, aimed at a different app package.
                    facebookIntent.setPackage("com.facebook.katana");
                    startActivity(facebookIntent);
                } catch (Exception e) {
                    Log.d("Full_Compressible_Image", "onClick: "+e.getMessage());
                    Toast.makeText(this, "error : "+e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else
                Toast.makeText(this, "can't find image file", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.twitter_share) {
            if (imageFile.exists()) {
                try {
                    Intent twitterIntent = new Intent(Intent.ACTION_SEND);
                    twitterIntent.setType("image/*");
                    twitterIntent.putExtra(Intent.EXTRA_TEXT,share_message);
                    twitterIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.prirara.remove.bg.android.fileprovider", imageFile));
                    // Same flow as the branch above, aimed at a different app package.
                    twitterIntent.setPackage("com.twitter.android");
                    startActivity(twitterIntent);
                } catch (Exception e) {
                    Log.d("Full_Compressible_Image", "onClick: "+e.getMessage());
                    Toast.makeText(this, "error : "+e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else
                Toast.makeText(this, "can't find image file", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.normal_share) {
            if (imageFile.exists()) {
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_TEXT,share_message);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.prirara.remove.bg.android.fileprovider", imageFile));
                    startActivity((Intent.createChooser(shareIntent, "Share Image")));
                } catch (Exception e) {
                    Toast.makeText(this, "error : "+e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else
                Toast.makeText(this, "can't find image file", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            // Releases the banner before the activity itself is torn down.
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            // Stops ad refresh while the activity is not in the foreground.
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the banner only after the superclass has resumed the activity.
        if (adView != null) {
            adView.resume();
        }
    }
}
