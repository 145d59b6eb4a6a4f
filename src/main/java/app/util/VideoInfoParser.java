package app.util;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import app.download.DownloadTask;
import app.download.ItemInfo;
import app.download.VideoInfo;
import app.resource.StringDecoder;

public class VideoInfoParser {
    private VideoInfoListener listener;

    public interface VideoInfoListener {
        void onVideoInfo(VideoInfo videoInfo);

        void onError();
    }

    public void setListener(VideoInfoListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void eat(String jsonResponse, String url) {
        if (!TextUtils.isEmpty(jsonResponse) && this.listener != null) {
            try {
                JSONObject json = new JSONObject(jsonResponse).getJSONObject(StringDecoder.decrypt("", ""));
                JSONObject tweetObj = null;
                if (json.has(StringDecoder.decrypt("", ""))) {
                    String tCode = url.substring(106, 125);
                    int i = 0;
                    JSONArray jsonInstr = json.getJSONObject(StringDecoder.decrypt("", "")).getJSONArray(StringDecoder.decrypt("", "")).getJSONObject(0).getJSONArray(StringDecoder.decrypt("", ""));
                    while (i < jsonInstr.length()) {
                        if (jsonInstr.getJSONObject(i).optString(StringDecoder.decrypt("", "")).contains(tCode)) {
                            break;
                        }
                        i++;
                    }
                    // No matching entry: fall back to the first one
                    if (i >= jsonInstr.length()) {
                        i = 0;
                    }
                    tweetObj = jsonInstr.getJSONObject(i).getJSONObject(StringDecoder.decrypt("", "")).getJSONObject(StringDecoder.decrypt("", "")).getJSONObject(StringDecoder.decrypt("", "")).getJSONObject(StringDecoder.decrypt("", ""));
                } else {
                    tweetObj = json.getJSONObject(StringDecoder.decrypt("", "")).getJSONObject(StringDecoder.decrypt("", ""));
                }
                JSONObject mediaObj= null;
                if (tweetObj.has(StringDecoder.decrypt("", ""))) {
                    mediaObj = tweetObj.getJSONObject(StringDecoder.decrypt("", ""));
                } else {
                    mediaObj = tweetObj.getJSONObject(StringDecoder.decrypt("", "")).getJSONObject(StringDecoder.decrypt("", ""));
                }
                VideoInfo vInfo = new VideoInfo();
                vInfo.items = new ArrayList();
                vInfo.text = mediaObj.optString(StringDecoder.decrypt("", ""));
                if (mediaObj.has(StringDecoder.decrypt("", ""))) {
                    vInfo.authorName = mediaObj.getJSONObject(StringDecoder.decrypt("", "")).optString(StringDecoder.decrypt("", ""));
                    vInfo.authorHandle = mediaObj.getJSONObject(StringDecoder.decrypt("", "")).optString(StringDecoder.decrypt("", ""));
                    vInfo.authorAvatar = mediaObj.getJSONObject(StringDecoder.decrypt("", "")).optString(StringDecoder.decrypt("", ""));
                }
                JSONObject videoObj = mediaObj.has(StringDecoder.decrypt("", "")) ? mediaObj.getJSONObject(StringDecoder.decrypt("", "")) : tweetObj.getJSONObject(StringDecoder.decrypt("", "")).getJSONObject(StringDecoder.decrypt("", "")).getJSONObject(StringDecoder.decrypt("", "")).getJSONObject(StringDecoder.decrypt("", ""));
                VideoLinkResolver.addMediaVariants(vInfo, videoObj.getJSONArray(StringDecoder.decrypt("", "")));
                if (vInfo.items.isEmpty() && tweetObj.has(StringDecoder.decrypt("", ""))) {
                    String m3u8 = tweetObj.getJSONObject(StringDecoder.decrypt("", "")).getJSONObject(StringDecoder.decrypt("", "")).getJSONArray(StringDecoder.decrypt("", "")).getJSONObject(0).getJSONObject(StringDecoder.decrypt("", "")).getString(StringDecoder.decrypt("", ""));
                    JSONObject masterJson = new JSONObject(m3u8).getJSONObject(StringDecoder.decrypt("", ""));
                    Iterator<String> keys = masterJson.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (!(masterJson.get(key) instanceof JSONObject)) {
                        } else {
                            vInfo.thumbnailUrl = masterJson.getJSONObject(key).optString(StringDecoder.decrypt("", ""));
                            if (masterJson.getJSONObject(key).has(StringDecoder.decrypt("", ""))) {
                                vInfo.duration = masterJson.getJSONObject(key).getJSONObject(StringDecoder.decrypt("", "")).optInt(StringDecoder.decrypt("", ""));
                                JSONArray variantInfos = masterJson.getJSONObject(key).getJSONObject(StringDecoder.decrypt("", "")).getJSONArray(StringDecoder.decrypt("", ""));
                                for (int mIndx = 0; mIndx < variantInfos.length(); mIndx++) {
                                    if (variantInfos.getJSONObject(mIndx).getString(StringDecoder.decrypt("", "")).equals(StringDecoder.decrypt("", ""))) {
                                        String videoLink = variantInfos.getJSONObject(mIndx).getString(StringDecoder.decrypt("", ""));
                                        vInfo.items.add(new ItemInfo(videoLink, DownloadTask.parseWidth(videoLink), 0));
                                    }
                                }
                            } else if (masterJson.getJSONObject(key).optString(StringDecoder.decrypt("", "")).equals(StringDecoder.decrypt("", ""))) {
                                String videoLink = masterJson.getJSONObject(key).getString(StringDecoder.decrypt("", ""));
                                vInfo.items.add(new ItemInfo(videoLink, 0, 2));
                                vInfo.mediaType = 2;
                            }
                        }
                    }
                }
                if (vInfo.items.isEmpty()) {
                    this.listener.onError();
                } else {
                    try {
                        JSONObject usrObj = tweetObj.getJSONObject(StringDecoder.decrypt("", "")).getJSONObject(StringDecoder.decrypt("", "")).getJSONObject(StringDecoder.decrypt("", "")).getJSONObject(StringDecoder.decrypt("", ""));
                        vInfo.authorName = usrObj.optString(StringDecoder.decrypt("", ""));
                        vInfo.authorHandle = usrObj.optString(StringDecoder.decrypt("", ""));
                        vInfo.authorAvatar = usrObj.optString(StringDecoder.decrypt("", ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.listener.onVideoInfo(vInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (this.listener != null) {
                    this.listener.onError();
                }
            }
        }
    }
}
