package widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

import app.download.DownloadTask;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

/**
 * One page of the image preview: shows an attachment's saved file, or its link while the file is
 * not on disk. A video attachment shows its first frame with a play mark.
 */
public class DownloadItemView extends FrameLayout {
    private ImageView imageView;
    private ImageView playIcon;

    public DownloadItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.download_item_view, this, true);
        imageView = findViewById(R.id.iv_page_image);
        playIcon = findViewById(R.id.iv_page_play);
    }

    public void bind(DownloadTask.Attachment attachment, String postUrl) {
        // The post link names the page for accessibility services.
        imageView.setContentDescription(postUrl);
        File file = attachment.getFile(getContext());
        String name = attachment.getName() != null ? attachment.getName() : "";
        playIcon.setVisibility(name.endsWith(".mp4") ? View.VISIBLE : View.GONE);
        if (file.exists()) {
            Glide.with(getContext()).load(file).into(imageView);
        } else {
            Glide.with(getContext()).load(attachment.getUrl()).into(imageView);
        }
    }
}
