/*
 * Binds a list of path strings to RecyclerView rows and reports taps through an optional
 * FolderClickListener. The click handler asks the holder for its adapter position when the tap
 * happens, not for the position it was bound with, so the index stays right after items move.
 * While the row is being removed that position can be NO_POSITION.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

public class FolderPathAdapter extends RecyclerView.Adapter<FolderPathAdapter.FolderPathHolder> {
    private Context context;
    private ArrayList<String> paths;
    /**
     * Package-visible and null until setOnFolderClickListener is called; taps are ignored while it
     * is null.
     */
    FolderClickListener listener;

    public FolderPathAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public void onBindViewHolder(final FolderPathHolder holder, int position) {
        holder.nameText.setText(paths.get(position));
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder.getAdapterPosition());
                }

            }
        });
    }

    @Override
    public FolderPathHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the row keeps its XML layout
        // params and RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.folder_path_item, parent, false);
        return new FolderPathHolder(view);
    }

    public class FolderPathHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public FolderPathHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_path_item);
        }
    }

    public void setOnFolderClickListener(FolderClickListener listener) {
        this.listener = listener;
    }

    public interface FolderClickListener {
        void onItemClick(int index);
    }
}
