/*
 * Shows one DownloadItemView page for each attachment in a ViewPager, and each page is its own
 * key. A null list counts as zero pages.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.download.DownloadTask;
import widget.DownloadItemView;

import java.util.List;

public class ResultPagerAdapter extends PagerAdapter {
    private androidx.appcompat.app.AppCompatActivity activity;
    private List<DownloadTask.Attachment> items;
    private String postUrl;

    public ResultPagerAdapter(List<DownloadTask.Attachment> items, androidx.appcompat.app.AppCompatActivity activity, String postUrl) {
        this.items = items;
        this.activity = activity;
        this.postUrl = postUrl;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view is created each time a page is instantiated, and none are reused.
        DownloadItemView itemView = new DownloadItemView(activity);
        // The same post url is passed to every page.
        itemView.bind(items.get(position), postUrl);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page, so the pages follow the
        // current list.
        return POSITION_NONE;
    }
}
