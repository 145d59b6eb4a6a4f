/*
 * Previews the images of a downloaded record, using the record and position inherited from the
 * base preview screen. With no record or no images, the screen shows a toast and closes. A record
 * with status 4 is shown as one animated GIF, and the pager and counter are hidden. Any other
 * record gets a swipeable pager and an "n/total" counter, kept up to date as pages change. On
 * destroy, Glide's memory cache is cleared.
 */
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.ui.BasePreviewActivity;

public class ImagePreActivity extends BasePreviewActivity {

    private FixedViewPager viewPager;
    private TextView countText;
    private ImageView ivGif;

    @Override public int getLayoutResId() {
        return R.layout.activity_image_pre;
    }

    @Override public String getPageName() {
        return "ImagePreActivity";
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Loader.inject(this);
        Connector.inject(this);

        viewPager = findViewById(R.id.viewpager);
        countText = findViewById(R.id.tv_image_count);
        ivGif = findViewById(R.id.iv_gif);

        // Covers a null record, a null image list and an empty list. The ad skip is set before
        // closing.
        if (record == null || record.getImages() == null || record.getImages().isEmpty()) {
            AppState.skipAd = true;
            Toaster.showToastResource(this, R.string.file_not_exist, 2);
            finish();
            return;
        }
        if (record.getStatus() == 4) {
            viewPager.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
            // Only the first image's file is loaded for this case.
            final File file = record.getImages().get(0).getFile(this);
            // DATA keeps the original source bytes in Glide's disk cache, not decoded versions.
            Glide.with(this).asGif().load(file).diskCacheStrategy(DiskCacheStrategy.DATA).into(ivGif);
            AppState.screenType = 2;
            return;
        }

        ivGif.setVisibility(View.GONE);
        final ResultPagerAdapter adapter = new ResultPagerAdapter(record.getImages(), this, record.getTitle());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position, false);
        // position + 1 is added as numbers before the string joins. Position 0 of 5 images shows
        // "1/5".
        countText.setText(position + 1 + "/" + record.getImages().size());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Updates the inherited position so the rebuilt options menu refers to the current
                // image.
                ImagePreActivity.this.position = position;
                countText.setText(position + 1 + "/" + record.getImages().size());
                invalidateOptionsMenu();
            }
        });
        AppState.screenType = 2;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the shared visible flag whenever this screen is paused.
        AppState.visible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops Glide's in-memory images, then requests a garbage collection.
        Glide.get(this).clearMemory();
        System.gc();
    }
}
