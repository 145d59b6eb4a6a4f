/*
 * Shows the how-to pages in a pager with a matching index image below. The bottom button moves
 * forward one page until the last page has been reached; after that it becomes a "got it" button
 * that closes the screen. maxPageShown records the furthest page seen, counted from 1, and
 * finish() reports it. Every event goes through logEvent. Events are recorded only while settings
 * still flag the how-to to be shown, so the order of clearing that flag and calling finish()
 * decides which events are logged.
 */
package twitter.downloader.twitterdownloader.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import app.adapter.HowToPagerAdapter;

import app.util.EventLogger;

import j8.Wirer;

import app.download.AppSettings;
import app.download.AppState;

import m8.Initializer;

import twitter.downloader.twitterdownloader.view.FixedViewPager;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

import app.ui.BaseActivity;

public class HowtoActivity extends BaseActivity implements View.OnClickListener {

    private View continueButton, gotItButton;
    private FixedViewPager viewPager;
    /**
     * Counted from 1 and starts at 1 because the first page is visible as soon as the screen
     * opens.
     */
    private int maxPageShown = 1;
    private ImageView indexImage;
    /**
     * Once set, this stays true even if the user swipes back. The "got it" button therefore stays
     * visible from then on.
     */
    private boolean reachedLastPage;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Initializer.inject(this);
        Wirer.inject(this);

        setContentView(R.layout.activity_howto);

        findViewById(R.id.howto_close).setOnClickListener(this);
        findViewById(R.id.howto_bottom).setOnClickListener(this);

        indexImage = findViewById(R.id.howto_index);
        continueButton = findViewById(R.id.howto_continue);
        gotItButton = findViewById(R.id.howto_got_it);

        viewPager = findViewById(R.id.howto_viewpager);
        HowToPagerAdapter pagerAdapter = new HowToPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override public void onPageScrollStateChanged(int state) {}

            @Override public void onPageSelected(int position) {
                if (position == 0) {
                    indexImage.setImageResource(R.drawable.ic_howto1);
                } else if (position == 1) {
                    indexImage.setImageResource(R.drawable.ic_howto2);
                } else if (position == 2) {
                    indexImage.setImageResource(R.drawable.ic_howto3);
                } else {
                    indexImage.setImageResource(R.drawable.ic_howto4);
                    reachedLastPage = true;
                }
                if (reachedLastPage) {
                    continueButton.setVisibility(View.INVISIBLE);
                    gotItButton.setVisibility(View.VISIBLE);
                }
                // Converts to a 1-based page number. Position 2 gives pageShown 3, which raises
                // maxPageShown from 2 to 3.
                final int pageShown = position + 1;
                if (pageShown > maxPageShown) {
                    maxPageShown = pageShown;
                }
                logEvent("howto_show", String.valueOf(pageShown));
            }
        });

        if (AppSettings.getInstance(this).isShowHowto()) {
            AppState.screenType = 1;
        }

        // The pager does not call onPageSelected for the first page, so page 1 is logged here.
        logEvent("howto_show", "1");
    }

    @Override public void finish() {
        super.finish();
        // viewPager is null only when finish() runs before onCreate has set it.
        if (viewPager != null) {
            logEvent("howto_close", String.valueOf(maxPageShown));
        }
    }

    @Override public void onBackPressed() {
        // Back steps to the previous page and leaves the screen only from the first page.
        if (viewPager != null && viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        } else {
            super.onBackPressed();
        }
    }

    @Override public void onClick(View v) {
        if (v.getId() == R.id.howto_close) {
            // finish() runs while the flag is still set, so howto_close is logged before the flag
            // is cleared.
            finish();
            if (AppSettings.getInstance(this).isShowHowto()) {
                AppSettings.getInstance(this).setShowHowto(false);
                AppSettings.getInstance(this).save(this);
            }
        } else if (v.getId() == R.id.howto_bottom) {
            if (reachedLastPage) {
                if (viewPager != null) {
                    logEvent("howto_got_click", String.valueOf(viewPager.getCurrentItem() + 1));
                }
                // On this path the flag is cleared before finish(), so logEvent skips howto_close
                // and only howto_got_click is recorded.
                if (AppSettings.getInstance(this).isShowHowto()) {
                    AppSettings.getInstance(this).setShowHowto(false);
                    AppSettings.getInstance(this).save(this);
                }
                finish();
            } else if (viewPager != null) {
                // Moves forward one page. Selecting the last page then sets reachedLastPage.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        }
    }

    private void logEvent(String name, String value) {
        if (AppSettings.getInstance(this).isShowHowto()) {
            EventLogger.recordEvent(this, name, value);
        }
    }

    @Override protected void onPause() {
        super.onPause();
        // Sets the skip-ad flag whenever this screen is paused.
        AppState.skipAd = true;
    }
}
