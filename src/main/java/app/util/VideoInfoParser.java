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
                vInfo.variants = new ArrayList();
                vInfo.twitterText = mediaObj.optString(StringDecoder.decrypt("", ""));
                if (mediaObj.has(StringDecoder.decrypt("", ""))) {
                    vInfo.shareUrl = mediaObj.getJSONObject(StringDecoder.decrypt("", "")).optString(StringDecoder.decrypt("", ""));
                    vInfo.screenName = mediaObj.getJSONObject(StringDecoder.decrypt("", "")).optString(StringDecoder.decrypt("", ""));
                    vInfo.thumbnailUrl = mediaObj.getJSONObject(StringDecoder.decrypt("", "")).optString(StringDecoder.decrypt("", ""));
                }
                JSONObject videoObj = mediaObj.has(StringDecoder.decrypt("", "")) ? mediaObj.getJSONObject(StringDecoder.decrypt("", "")) : tweetObj.getJSONObject(StringDecoder.decrypt("", "")).getJSONObject(StringDecoder.decrypt("", "")).getJSONObject(StringDecoder.decrypt("", "")).getJSONObject(StringDecoder.decrypt("", ""));
                VideoLinkResolver.parseMediaEntries(vInfo, videoObj.getJSONArray(StringDecoder.decrypt("", "")));
                if (vInfo.variants.isEmpty() && tweetObj.has(StringDecoder.decrypt("", ""))) {
                    String m3u8 = tweetObj.getJSONObject(StringDecoder.decrypt("", "")).getJSONObject(StringDecoder.decrypt("", "")).getJSONArray(StringDecoder.decrypt("", "")).getJSONObject(0).getJSONObject(StringDecoder.decrypt("", "")).getString(StringDecoder.decrypt("", ""));
                    JSONObject masterJson = new JSONObject(m3u8).getJSONObject(StringDecoder.decrypt("", ""));
                    Iterator<String> keys = masterJson.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (!(masterJson.get(key) instanceof JSONObject)) {
                        } else {
                            vInfo.fileName = masterJson.getJSONObject(key).optString(StringDecoder.decrypt("", ""));
                            if (masterJson.getJSONObject(key).has(StringDecoder.decrypt("", ""))) {
                                vInfo.videoLength = masterJson.getJSONObject(key).getJSONObject(StringDecoder.decrypt("", "")).optInt(StringDecoder.decrypt("", ""));
                                JSONArray variantInfos = masterJson.getJSONObject(key).getJSONObject(StringDecoder.decrypt("", "")).getJSONArray(StringDecoder.decrypt("", ""));
                                for (int mIndx = 0; mIndx < variantInfos.length(); mIndx++) {
                                    if (variantInfos.getJSONObject(mIndx).getString(StringDecoder.decrypt("", "")).equals(StringDecoder.decrypt("", ""))) {
                                        String videoLink = variantInfos.getJSONObject(mIndx).getString(StringDecoder.decrypt("", ""));
                                        vInfo.variants.add(new ItemInfo(videoLink, DownloadTask.parseWidth(videoLink), 0));
                                    }
                                }
                            } else if (masterJson.getJSONObject(key).optString(StringDecoder.decrypt("", "")).equals(StringDecoder.decrypt("", ""))) {
                                String videoLink = masterJson.getJSONObject(key).getString(StringDecoder.decrypt("", ""));
                                vInfo.variants.add(new ItemInfo(videoLink, 0, 2));
                                vInfo.status = 2;
                            }
                        }
                    }
                }
                if (vInfo.variants.isEmpty()) {
                    this.listener.onError();
                } else {
                    try {
                        JSONObject usrObj = tweetObj.getJSONObject(StringDecoder.decrypt("", "")).getJSONObject(StringDecoder.decrypt("", "")).getJSONObject(StringDecoder.decrypt("", "")).getJSONObject(StringDecoder.decrypt("", ""));
                        vInfo.shareUrl = usrObj.optString(StringDecoder.decrypt("", ""));
                        vInfo.screenName = usrObj.optString(StringDecoder.decrypt("", ""));
                        vInfo.thumbnailUrl = usrObj.optString(StringDecoder.decrypt("", ""));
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
