package app.adapter;

import android.app.Activity;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.download.ItemInfo;

import java.util.List;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

/**
 * Rows of the quality drawer and of the GIF-or-video drawer. Each row shows its quality (or GIF /
 * video), the file size that FileSizeLoader stored in the item (-1 while it loads, 0 when
 * unknown) and a mark when that choice is already downloaded (the item's selected flag).
 */
public class VideoListAdapter extends BaseAdapter {
    private Activity activity;
    private List<ItemInfo> items;

    public VideoListAdapter(Activity activity, List<ItemInfo> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.video_list_item, parent, false);
        }
        TextView qualityText = view.findViewById(R.id.tv_quality);
        TextView sizeText = view.findViewById(R.id.tv_size);
        TextView downloadedText = view.findViewById(R.id.tv_downloaded);

        ItemInfo item = items.get(position);
        // File type 4 is the GIF row; a row without a width is the plain video row.
        if (item.getIndex() == 4) {
            qualityText.setText(R.string.gif);
        } else if (item.getCount() > 0) {
            qualityText.setText(activity.getString(R.string.video_quality, item.getCount()));
        } else {
            qualityText.setText(R.string.video);
        }

        if (item.getFileSize() < 0) {
            sizeText.setVisibility(View.VISIBLE);
            sizeText.setText(R.string.size_loading);
        } else if (item.getFileSize() > 0) {
            sizeText.setVisibility(View.VISIBLE);
            sizeText.setText(Formatter.formatFileSize(activity, item.getFileSize()));
        } else {
            sizeText.setVisibility(View.GONE);
        }

        downloadedText.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        return view;
    }
}
