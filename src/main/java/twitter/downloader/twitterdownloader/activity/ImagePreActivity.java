package twitter.downloader.twitterdownloader.activity;

import a8.Connector;

import app.adapter.ResultPagerAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.io.File;

import app.download.AppState;
import app.download.DownloadTask;

import app.util.Toaster;

import n8.Loader;

import twitter.downloader.twitterdownloader.view.FixedViewPager;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

import z1.GlideRequestManager;

import zb.BaseMediaActivity;

/**
 * Shows a download task's images. For status 4 only the first image is shown, as a GIF.
 */
public class ImagePreActivity extends BaseMediaActivity {

    private FixedViewPager viewPager;
    private TextView countText;
    private ImageView ivGif;

    @Override public int getLayoutId() {
        return R.layout.activity_image_pre;
    }

    @Override public String getScreenName() {
        return "ImagePreActivity";
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Loader.inject(this);
        Connector.inject(this);

        viewPager = (FixedViewPager) findViewById(R.id.viewpager);
        countText = (TextView) findViewById(R.id.tv_image_count);
        ivGif = (ImageView) findViewById(R.id.iv_gif);

        // With no images the screen sets skipAd, shows a toast and closes before any view setup.
        if (task.getImages() == null || task.getImages().isEmpty()) {
            AppState.skipAd = true;
            Toaster.showToastResource(this, R.string.file_not_exist, 2);
            finish();
            return;
        }
        // The pager and counter are hidden; only image 0 is loaded, as a GIF, and the rest are
        // ignored.
        if (task.getStatus() == 4) {
            viewPager.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
            final File file = ((DownloadTask.ImageItem) task.getImages().get(0)).getFile(this);
            GlideRequestManager.with(this).load(file).asGif().diskCacheStrategy(f2.CacheMode.SOURCE).into(ivGif);
            AppState.screenType = 2;
            return;
        }

        ivGif.setVisibility(View.GONE);
        final ResultPagerAdapter adapter = new ResultPagerAdapter(task.getImages(), this, task.getTitle());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPosition, false);
        // The counter is 1-based, e.g. position 0 of 5 images shows "1/5".
        countText.setText(currentPosition + 1 + "/" + task.getImages().size());
        viewPager.b(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentPosition = position;
                countText.setText(currentPosition + 1 + "/" + task.getImages().size());
                // Rebuilds the options menu so it matches the newly selected image.
                invalidateOptionsMenu();
            }
        });
        AppState.screenType = 2;
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppState.visible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GlideRequestManager.get(this).clear();
        System.gc();
    }
}
