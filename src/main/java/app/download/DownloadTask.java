/*
 * Describes one download as a serializable bean: post text and author name, save folder,
 * thumbnail, sizes, status flags, progress and a list of attachments, each with a URL, file name,
 * progress percentage and type. Two JSON round trips persist parts of it: toJson and fromJson
 * carry only video length, save folder, file size, text and screen name, while setImagesJson and
 * getImagesJson convert the attachment list to and from a JSON array. Attachment is an inner
 * class, so each attachment reads its task's savePath when resolving where its file goes. File
 * size is read and written under the task's lock; the other fields are not.
 */
package app.download;

import android.content.Context;
import android.text.TextUtils;

import app.util.StoragePaths;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadTask implements Serializable {
    /**
     * 推特文字
     */
    private String twitterText;
    /**
     * 屏幕名
     */
    private String screenName;
    /**
     * 保存路径
     */
    private String savePath = "";
    /**
     * 缩略图URL
     */
    private String thumbnailUrl;
    /**
     * 文件名
     */
    private String fileName;
    /**
     * 创建时间
     */
    private long createTime;
    /**
     * 文件大小
     */
    private long fileSize;
    /**
     * 视频时长
     */
    private long videoLength;
    /**
     * 是否完成
     */
    private boolean finished;
    /**
     * Set independently of finished; nothing in this class keeps the two exclusive.
     */
    private boolean failed;
    /**
     * 是否隐藏
     */
    private boolean hidden;
    /**
     * 进度
     */
    private int progress;
    /**
     * 状态
     */
    private int status;
    /**
     * 排序序号
     */
    private int sortOrder;
    /**
     * 任务ID
     */
    private long taskId;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTaskId(long id) {
        this.taskId = id;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Takes the first path segment shaped like /WIDTHxHEIGHT/ and returns WIDTH, e.g. a URL
     * containing /640x360/ gives 640; empty input, no match or a number too large for int leaves
     * the result at 240.
     */
    public static int parseWidth(String imageUrl) {
        int w = 240;
        if (!TextUtils.isEmpty(imageUrl)) {
            try {
                Pattern pattern = Pattern.compile("/(\\d+)x(\\d+)/");
                Matcher matcher = pattern.matcher(imageUrl);
                if (matcher.find()) {
                    w = Integer.parseInt(matcher.group(1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return w;
    }

    /**
     * Fills only the five fields that toJson writes and leaves the rest untouched; null, empty or
     * malformed input changes nothing, since only the JSONObject constructor can throw.
     */
    public void fromJson(String input) {
        if (!TextUtils.isEmpty(input)) {
            try {
                JSONObject jsonObject = new JSONObject(input);
                setVideoLength(jsonObject.optLong("video_length", 0));
                // The save path travels under the key file_dir, the same key toJson writes.
                setSavePath(jsonObject.optString("file_dir", ""));
                setFileSize(jsonObject.optLong("file_size", 0));
                setTwitterText(jsonObject.optString("twitter_text", ""));
                setScreenName(jsonObject.optString("screen_name", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    /**
     * Defaults to empty and is not part of toJson, so it is not restored by fromJson.
     */
    private String title = "";

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public synchronized void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setImages(List<Attachment> images) {
        this.images = images;
    }

    /**
     * The raw text is kept even when parsing fails; then images keeps its previous list, so the
     * two can disagree until getImagesJson rebuilds the text. Missing keys in an element become an
     * empty url or name and a 0 percentage or type.
     */
    public void setImagesJson(String imagesJson) {
        this.imagesJson = imagesJson;
        try {
            List<Attachment> imageList = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(this.imagesJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                Attachment image = new Attachment();
                JSONObject object = jsonArray.getJSONObject(i);
                image.setUrl(object.optString("url"));
                image.setName(object.optString("name"));
                image.setPercentage(object.optInt("percentage"));
                image.setType(object.optInt("type"));
                imageList.add(image);
            }
            // Replaced only after every element parsed, so one element that is not an object
            // discards the whole new list.
            this.images = imageList;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTwitterText(String twitterText) {
        this.twitterText = twitterText;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setVideoLength(long videoLength) {
        this.videoLength = videoLength;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * As a non-static inner class, each attachment belongs to an enclosing task, and serializing
     * an attachment also serializes that task.
     */
    public class Attachment implements Serializable {
        private String url; //下载URL
        private String name; //文件名
        private int percentage; //下载的进度
        private int type;

        public String getUrl() {
            return url;
        }

        /**
         * Uses savePath only when it names an existing, writable location; otherwise, or when it
         * is empty, the file goes into the default directory from StoragePaths, so the result can
         * change between calls if the saved folder disappears.
         */
        public File getFile(Context context) {
            if (TextUtils.isEmpty(savePath)) {
                return new File(StoragePaths.getDefaultSaveDirectory(context), getName());
            }
            File file = new File(savePath);
            if (file.exists() && file.canWrite()) {
                return new File(savePath, getName());
            }
            return new File(StoragePaths.getDefaultSaveDirectory(context), getName());
        }

        public String getName() {
            return name;
        }

        public String getFilePath(Context context) {
            return getFile(context).getAbsolutePath();
        }

        public int getPercentage() {
            return percentage;
        }

        public int getType() {
            return type;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPercentage(int percentage) {
            this.percentage = percentage;
        }

        public void setType(int type) {
            this.type = type;
        }

    }

    /**
     * Null until setImages or a successful setImagesJson runs.
     */
    private List<Attachment> images;
    /**
     * Holds the last text given to setImagesJson or built by getImagesJson.
     */
    private String imagesJson;


    private String shareUrl;

    public int getProgress() {
        return progress;
    }

    public String getTitle() {
        return title;
    }

    public String getSavePath() {
        return savePath;
    }

    public int getStatus() {
        return status;
    }

    public long getTaskId() {
        return taskId;
    }

    /**
     * Returns an empty string if building fails; a null text or screen name is dropped by put and
     * reads back as empty through fromJson.
     */
    public String toJson() {
        String json = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("video_length", getVideoLength());
            jsonObject.put("file_dir", getSavePath());
            jsonObject.put("file_size", getFileSize());
            jsonObject.put("twitter_text", getTwitterText());
            jsonObject.put("screen_name", getScreenName());
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getScreenName() {
        return screenName;
    }

    /**
     * Unescapes the HTML entities of the post text, keeping its line breaks; returns the raw
     * text if decoding throws, and an empty string for null or empty input.
     */
    public String getDecodedTwitterText() {
        if (TextUtils.isEmpty(twitterText)) {
            return "";
        }
        try {
            // Newlines become <br> first because HTML parsing collapses raw line breaks; e.g. "a
            // &amp; b" followed by a newline and "c" decodes to "a & b" and "c" on two lines.
            return android.text.Html.fromHtml(twitterText.replace("\n", "<br>")).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return twitterText;
    }

    /**
     * Shares the task's lock with setFileSize, so a reader on another thread always sees a whole
     * long value.
     */
    public synchronized long getFileSize() {
        return fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public List<Attachment> getImages() {
        return images;
    }

    /**
     * Rebuilds the text from images on every call and caches it; images must be non-null first,
     * since only JSONException is caught, and if a put fails the previous cached text is returned.
     */
    public String getImagesJson() {
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < this.images.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("url", this.images.get(i).getUrl());
                object.put("name", this.images.get(i).getName());
                object.put("percentage", this.images.get(i).getPercentage());
                object.put("type", this.images.get(i).getType());
                jsonArray.put(object);
            }
            this.imagesJson = jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return imagesJson;
    }

    public String getTwitterText() {
        return twitterText;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public long getVideoLength() {
        return videoLength;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isFailed() {
        return failed;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * An empty path makes attachments fall back to the default directory.
     */
    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

}
