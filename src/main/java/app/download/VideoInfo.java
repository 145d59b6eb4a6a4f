package app.download;

import java.util.ArrayList;
import java.util.List;

/**
 * What a link resolves to: its media variants and the post's details, read by HomeFragment.
 */
public class VideoInfo {
    /**
     * Media variants (url, width, type)
     */
    public List<ItemInfo> variants = new ArrayList<>();
    /**
     * Post text
     */
    public String twitterText;
    /**
     * Author's handle
     */
    public String screenName;
    /**
     * Author's display name
     */
    public String shareUrl;
    /**
     * Author's avatar url
     */
    public String thumbnailUrl;
    /**
     * Cover image url
     */
    public String fileName;
    /**
     * 0 video, 1 GIF, 2/3 images
     */
    public int status;
    /**
     * Video length
     */
    public long videoLength;
}
