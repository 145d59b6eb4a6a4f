/*
 * Shows a list of folder name strings, one text row each, reusing rows through a tag holder. The
 * list is held by reference, so callers change it and then notify the adapter.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

public class FolderAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> folders;

    public FolderAdapter(Context context, ArrayList<String> folders) {
        this.context = context;
        this.folders = folders;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the folder name; read the list directly for the name.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        FolderHolder holder;
        // A recycled view without a tag is handled like a missing one, and a new row is inflated.
        if (convertView == null || convertView.getTag() == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_folder, null);
            holder = new FolderHolder();
            holder.nameText = view.findViewById(R.id.tv_folder_name);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (FolderHolder) view.getTag();
        }
        // Sets the text on every bind, so a reused row always shows its new position's name.
        holder.nameText.setText(folders.get(position));
        return view;
    }

    private class FolderHolder {
        private TextView nameText;
    }
}
