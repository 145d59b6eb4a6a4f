/*
 * Builds four fixed help pages for a ViewPager, each with a method title, a step image, a text and
 * an illustration. Pages 0 and 1 cover the share-to route and pages 2 and 3 the copy route, and
 * each pair is marked step one then step two. A highlighted app name is put into each text as an
 * HTML font tag and rendered with Html.fromHtml.
 */
package app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

public class HowToPagerAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;

    public HowToPagerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Fixed at 4; instantiateItem treats every position from 3 up as the last page.
        return 4;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without the container and added by hand below, as PagerAdapter expects.
        View page = inflater.inflate(R.layout.item_how_to, null, false);
        TextView methodText = page.findViewById(R.id.howto_method);
        ImageView imageIndex = page.findViewById(R.id.item_howto_index);
        TextView descriptionText = page.findViewById(R.id.howto_text);
        ImageView descriptionImage = page.findViewById(R.id.howto_image);
        if (position == 0) {
            methodText.setText(context.getString(R.string.download_via_copy_link, context.getString(R.string.share_to)));
            // String.format fills the string's placeholder with the coloured name, and
            // Html.fromHtml turns the font tag into styled text.
            descriptionText.setText(Html.fromHtml(String.format(context.getString(R.string.open_something), "<font color='#1EA1F3'>Twitter</font>")));
            descriptionImage.setImageResource(R.drawable.share_to);
            imageIndex.setImageResource(R.drawable.step_one);
        } else if (position == 1) {
            methodText.setText(context.getString(R.string.download_via_copy_link, context.getString(R.string.share_to)));
            descriptionText.setText(context.getString(R.string.share_with_app, ""));
            descriptionText.setText(Html.fromHtml(String.format(context.getString(R.string.share_with_app), "<font color='#1EA1F3'>" + context.getString(R.string.twitter_app_name) + "</font>")));
            descriptionImage.setImageResource(R.drawable.share_to2);
            imageIndex.setImageResource(R.drawable.step_two);
        } else if (position == 2) {
            methodText.setText(context.getString(R.string.download_via_copy_link, context.getString(R.string.action_copy)));
            descriptionText.setText(Html.fromHtml(String.format(context.getString(R.string.open_something), "<font color='#1EA1F3'>Twitter</font>")));
            descriptionImage.setImageResource(R.drawable.copy_link);
            imageIndex.setImageResource(R.drawable.step_one);
        } else {
            methodText.setText(context.getString(R.string.download_via_copy_link, context.getString(R.string.action_copy)));
            descriptionText.setText(Html.fromHtml(String.format(context.getString(R.string.open_something), "<font color='#1EA1F3'>" + context.getString(R.string.twitter_app_name) + "</font>")));
            descriptionImage.setImageResource(R.drawable.paste_link);
            imageIndex.setImageResource(R.drawable.step_two);
        }

        // The page view is itself the key object, which isViewFromObject compares by identity.
        container.addView(page);
        return page;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the page view, so it can be removed from the container directly.
        container.removeView((View) object);
    }
}
