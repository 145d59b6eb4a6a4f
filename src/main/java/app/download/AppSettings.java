/*
 * Keeps the app's persisted preferences as one in-memory object whose fields are stored together
 * as a single JSON string under the "user_info" key of the preferences returned by AppUtil.
 * getInstance creates one shared object on first use, and construction immediately parses the
 * stored string into the fields through the setters. Setters only change memory; a value survives
 * a restart only after save rebuilds the JSON from the current fields and replaces the whole
 * stored string. Load and save must use the same key for each field, and the defaults passed to
 * the opt calls on load equal the field initializers, so a missing key gives the same value as a
 * fresh object.
 */
package app.download;

import android.content.Context;

import app.util.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AppSettings {

    /**
     * 是否打开debug模式
     */
    private boolean enableDebug = false;
    /**
     * 开启debug模式后保存的大卡ID
     */
    private String bigCard = "";
    /**
     * 开启debug模式后保存的全屏广告
     */
    private String fullAd = "";
    /**
     * 最后显示全屏广告的时间
     */
    private long lastShowFullAdTime;
    /**
     * 下载完成的数量
     */
    private int downloadFinishedNumber;
    /**
     * 下载完成没有查看的数量
     */
    private int downloadFinishedNotSeen;
    /**
     * 是否显示评分对话框
     */
    private boolean showRateDialog;
    /**
     * 是否显示红点+
     */
    private boolean showRedPoint;
    /**
     * 是否点击了红点
     */
    private boolean clickRedPoint;
    /**
     * 是否显示暗黑主题对话框
     */
    private boolean showDarkThemeDialog;
    /**
     * 是否显示Gif提示对话框
     */
    private boolean showGifTipsDialog;
    /**
     * 是否开启快速下载
     */
    private boolean openQuickDownload = true;
    /**
     * 最后设置日期
     */
    private String lastSetDate = "20191024";
    /**
     * 文件存放的位置
     */
    private int fileLocation = 0;
    /**
     * APP语言
     */
    private int language = -1;
    /**
     * 第一次打开APP的时间
     */
    private long firstOpenAppTime;
    /**
     * 文件夹
     */
    private String fileDir = "";
    /**
     * 是否开启特殊广告
     */
    private boolean enableSpecialAd = true;
    /**
     * 是否显示使用帮助
     */
    private boolean showHowto;
    /**
     * 是否去除广告
     */
    private boolean removeAd;
    /**
     * 去除广告的价格
     */
    private String removeAdPrice = "";
    /**
     * 去除广告的原价格
     */
    private String removeAdOriginalPrice = "";
    /**
     * APP的主题
     */
    private int appTheme = 0;
    /**
     * Filled by the first getInstance call; the public constructor can still build separate
     * objects, which load the same stored string but do not see each other's unsaved changes.
     */
    private static AppSettings instance;
    /**
     * 是否下载缩略图
     */
    private boolean downloadCover;
    /**
     * 是否展示了问询对话框
     */
    private boolean haveShowAsk;
    /**
     * The three step flags are stored independently under have_rate_step1 to have_rate_step3;
     * nothing in this class ties one step to another.
     */
    private boolean haveRateStep1;
    private boolean haveRateStep2;
    private boolean haveRateStep3;
    private int finishNew;
    private int appOpenTimes;
    /**
     * auth, token and agent are stored as plain strings under keys of the same names and read back
     * with an empty-string default.
     */
    private String auth = "";
    private String token = "";
    private String agent = "";
    /**
     * Stored as a long under the key webview; 0 when absent.
     */
    private long webview;

    /**
     * The context is used only to reach the preferences through AppUtil and is not kept.
     */
    public AppSettings(Context context) {
        loadSettings(context);
    }

    /**
     * Empty or corrupt stored text makes JSONObject throw, leaving all field initializers as
     * defaults.
     */
    private void loadSettings(Context context) {
        String userInfo = readUserInfo(context);
        try {
            JSONObject jsonObject = new JSONObject(userInfo);
            // Debug must be set first because the next check reads the field it sets; with debug
            // off, big_card and full are not read and those two fields keep their empty defaults.
            this.setEnableDebug(jsonObject.optBoolean("enable_debug"));
            if (this.enableDebug) {
                this.setBigCard(jsonObject.optString("big_card"));
                this.setFullAd(jsonObject.optString("full"));
            }
            // From here on the opt calls do not throw: each falls back to the given default when
            // its key is missing or cannot be coerced, so a stored object lacking some keys still
            // loads the rest.
            this.setLastShowFullAdTime(jsonObject.optLong("last_show_full_ad_time", 0));
            this.setDownloadFinishedNumber(jsonObject.optInt("download_finished_number", 0));
            this.setDownloadFinishedNotSeen(jsonObject.optInt("download_finished_not_seen", 0));
            this.setShowRateDialog(jsonObject.optBoolean("is_show_rate_dialog", false));
            this.setShowRedPoint(jsonObject.optBoolean("show_red_point", false));
            this.setClickRedPoint(jsonObject.optBoolean("click_red_point", false));
            this.setShowDarkThemeDialog(jsonObject.optBoolean("show_dark_theme_dialog", false));
            this.setShowGifTipsDialog(jsonObject.optBoolean("show_gif_tips_dialog", false));
            this.setLanguage(jsonObject.optInt("language", -1));
            this.setFirstOpenAppTime(jsonObject.optLong("first_open_app_time", 0));
            // optString without a default gives an empty string for a missing key, matching the
            // field initializer.
            this.setFileDir(jsonObject.optString("file_dir"));
            this.setEnableSpecialAd(jsonObject.optBoolean("enable_special_ad", true));
            this.setAppTheme(jsonObject.optInt("app_theme", 0));
            this.setShowHowto(jsonObject.optBoolean("show_howto", false));
            this.setRemoveAd(jsonObject.optBoolean("is_remove_ad", false));
            this.setRemoveAdPrice(jsonObject.optString("remove_ad_price", ""));
            this.setRemoveAdOriginalPrice(jsonObject.optString("remove_ad_original_price", ""));
            this.setDownloadCover(jsonObject.optBoolean("download_cover", false));
            this.setOpenQuickDownload(jsonObject.optBoolean("is_open_quick_download", true));
            this.setLastSetDate(jsonObject.optString("last_set_date", "20191024"));
            this.setFileLocation(jsonObject.optInt("file_location", 0));
            this.setHaveShowAsk(jsonObject.optBoolean("have_show_ask", false));
            this.setHaveRateStep1(jsonObject.optBoolean("have_rate_step1", false));
            this.setHaveRateStep2(jsonObject.optBoolean("have_rate_step2", false));
            this.setHaveRateStep3(jsonObject.optBoolean("have_rate_step3", false));
            this.setFinishNew(jsonObject.optInt("finish_new", 0));
            this.setAppOpenTimes(jsonObject.optInt("app_open_times", 0));
            this.setAuth(jsonObject.optString("auth", ""));
            this.setToken(jsonObject.optString("token", ""));
            this.setAgent(jsonObject.optString("agent", ""));
            this.setWebview(jsonObject.optLong("webview", 0));
        } catch (JSONException e) {
            // Reached only when the JSONObject constructor rejects the text, as it does on a first
            // run with nothing stored; since the opt calls cannot throw, the fields are either all
            // loaded or all left at their initializers.
            e.printStackTrace();
        }
    }

    /**
     * Replaces the previous stored value with the whole JSON text in one put; apply gives no
     * result, so a failed disk write is not reported here.
     */
    private void writeUserInfo(Context context, String userInfo) {
        AppUtil.getPreferences(context).edit().putString("user_info", userInfo).apply();
    }

    /**
     * Only the first call's context matters: it is converted to the application context, which
     * outlives activities, and later calls return the same object whatever context they pass.
     */
    public static AppSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettings(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns an empty string when nothing has been saved yet, which sends loadSettings into its
     * exception path so the defaults stay.
     */
    private String readUserInfo(Context context) {
        return AppUtil.getPreferences(context).getString("user_info", "");
    }

    public boolean isHaveRateStep2() {
        return this.haveRateStep2;
    }

    public boolean isHaveRateStep3() {
        return this.haveRateStep3;
    }

    public boolean isHaveShowAsk() {
        return this.haveShowAsk;
    }

    /**
     * A global disable overrides the stored choice; save keeps the stored choice.
     */
    public boolean isOpenQuickDownload() {
        if (AppUtil.shouldHideQuickDownload()) {
            return false;
        }
        return this.openQuickDownload;
    }

    public boolean isRemoveAd() {
        return this.removeAd;
    }

    public boolean isShowDarkThemeDialog() {
        return this.showDarkThemeDialog;
    }

    public boolean isShowGifTipsDialog() {
        return this.showGifTipsDialog;
    }

    public boolean isShowHowto() {
        return this.showHowto;
    }

    public boolean isShowRateDialog() {
        return this.showRateDialog;
    }

    public boolean isShowRedPoint() {
        return this.showRedPoint;
    }

    /**
     * Because the stored string is overwritten as a whole, any key not written in this call
     * disappears from storage.
     */
    public void save(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("enable_debug", this.isEnableDebug());
            // With debug off, big_card and full are omitted, so their saved values are lost and a
            // later load with debug on finds empty strings.
            if (this.enableDebug) {
                jsonObject.put("big_card", this.getBigCard());
                jsonObject.put("full", this.getFullAd());
            }
            jsonObject.put("last_show_full_ad_time", this.getLastShowFullAdTime());
            jsonObject.put("download_finished_number", this.getDownloadFinishedNumber());
            jsonObject.put("download_finished_not_seen", this.getDownloadFinishedNotSeen());
            jsonObject.put("is_show_rate_dialog", this.isShowRateDialog());
            jsonObject.put("show_red_point", this.isShowRedPoint());
            jsonObject.put("click_red_point", this.isClickRedPoint());
            jsonObject.put("show_dark_theme_dialog", this.isShowDarkThemeDialog());
            jsonObject.put("show_gif_tips_dialog", this.isShowGifTipsDialog());
            jsonObject.put("language", this.getLanguage());
            jsonObject.put("first_open_app_time", this.getFirstOpenAppTime());
            jsonObject.put("file_dir", this.getFileDir());
            jsonObject.put("enable_special_ad", this.isEnableSpecialAd());
            jsonObject.put("app_theme", this.getAppTheme());
            jsonObject.put("show_howto", this.isShowHowto());
            jsonObject.put("is_remove_ad", this.isRemoveAd());
            jsonObject.put("remove_ad_price", this.getRemoveAdPrice());
            jsonObject.put("remove_ad_original_price", this.getRemoveAdOriginalPrice());
            jsonObject.put("download_cover", this.isDownloadCover());
            jsonObject.put("is_open_quick_download", this.openQuickDownload);
            jsonObject.put("last_set_date", this.getLastSetDate());
            jsonObject.put("file_location", this.getFileLocation());
            jsonObject.put("have_show_ask", this.isHaveShowAsk());
            jsonObject.put("have_rate_step1", this.isHaveRateStep1());
            jsonObject.put("have_rate_step2", this.isHaveRateStep2());
            jsonObject.put("have_rate_step3", this.isHaveRateStep3());
            jsonObject.put("finish_new", this.getFinishNew());
            jsonObject.put("app_open_times", this.getAppOpenTimes());
            // A null string field makes put remove its key instead of storing it, so after the
            // next load it comes back as the empty default.
            jsonObject.put("auth", this.getAuth());
            jsonObject.put("token", this.getToken());
            jsonObject.put("agent", this.getAgent());
            jsonObject.put("webview", this.getWebview());
            writeUserInfo(context, jsonObject.toString());
        } catch (Exception e) {
            // Any failure skips the write, leaving the previously stored string untouched.
            e.printStackTrace();
        }
    }

    public void setAppOpenTimes(int appOpenTimes) {
        this.appOpenTimes = appOpenTimes;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setBigCard(String bigCard) {
        this.bigCard = bigCard;
    }

    public void setClickRedPoint(boolean clickRedPoint) {
        this.clickRedPoint = clickRedPoint;
    }

    /**
     * Turning debug off does not clear bigCard and fullAd in memory; only the next save omits
     * them.
     */
    public void setEnableDebug(boolean enableDebug) {
        this.enableDebug = enableDebug;
    }

    public void setDownloadCover(boolean downloadCover) {
        this.downloadCover = downloadCover;
    }

    public void setDownloadFinishedNotSeen(int downloadFinishedNotSeen) {
        this.downloadFinishedNotSeen = downloadFinishedNotSeen;
    }

    public void setDownloadFinishedNumber(int downloadFinishedNumber) {
        this.downloadFinishedNumber = downloadFinishedNumber;
    }

    public void setFinishNew(int finishNew) {
        this.finishNew = finishNew;
    }

    public void setEnableSpecialAd(boolean enableSpecialAd) {
        this.enableSpecialAd = enableSpecialAd;
    }

    public void setFileDir(String fileDir) {
        this.fileDir = fileDir;
    }

    public void setFileLocation(int fileLocation) {
        this.fileLocation = fileLocation;
    }

    public void setFirstOpenAppTime(long firstOpenAppTime) {
        this.firstOpenAppTime = firstOpenAppTime;
    }

    public int getAppOpenTimes() {
        return appOpenTimes;
    }

    public void setFullAd(String fullAd) {
        this.fullAd = fullAd;
    }

    public String getAuth() {
        return this.auth;
    }

    public void setHaveRateStep1(boolean haveRateStep1) {
        this.haveRateStep1 = haveRateStep1;
    }

    public String getBigCard() {
        return this.bigCard;
    }

    public void setHaveRateStep2(boolean haveRateStep2) {
        this.haveRateStep2 = haveRateStep2;
    }

    public int getDownloadFinishedNotSeen() {
        return this.downloadFinishedNotSeen;
    }

    public void setHaveRateStep3(boolean haveRateStep3) {
        this.haveRateStep3 = haveRateStep3;
    }

    public int getDownloadFinishedNumber() {
        return this.downloadFinishedNumber;
    }

    public void setHaveShowAsk(boolean haveShowAsk) {
        this.haveShowAsk = haveShowAsk;
    }

    public int getFinishNew() {
        return finishNew;
    }

    /**
     * -1 is what both a fresh object and a missing language key yield.
     */
    public void setLanguage(int language) {
        this.language = language;
    }

    public String getFileDir() {
        return this.fileDir;
    }

    public void setLastSetDate(String lastSetDate) {
        this.lastSetDate = lastSetDate;
    }

    public int getFileLocation() {
        return fileLocation;
    }

    public void setLastShowFullAdTime(long lastShowFullAdTime) {
        this.lastShowFullAdTime = lastShowFullAdTime;
    }

    public long getFirstOpenAppTime() {
        return this.firstOpenAppTime;
    }

    public void setWebview(long webview) {
        this.webview = webview;
    }

    public String getFullAd() {
        return this.fullAd;
    }

    /**
     * Sets the stored choice only; isOpenQuickDownload can still report false while AppUtil hides
     * the feature.
     */
    public void setOpenQuickDownload(boolean openQuickDownload) {
        this.openQuickDownload = openQuickDownload;
    }

    public void setRemoveAd(boolean removeAd) {
        this.removeAd = removeAd;
    }

    public int getLanguage() {
        return this.language;
    }

    public void setRemoveAdOriginalPrice(String removeAdOriginalPrice) {
        this.removeAdOriginalPrice = removeAdOriginalPrice;
    }

    public String getLastSetDate() {
        return this.lastSetDate;
    }

    public void setRemoveAdPrice(String removeAdPrice) {
        this.removeAdPrice = removeAdPrice;
    }

    public long getLastShowFullAdTime() {
        return this.lastShowFullAdTime;
    }

    public void setShowDarkThemeDialog(boolean showDarkThemeDialog) {
        this.showDarkThemeDialog = showDarkThemeDialog;
    }

    public long getWebview() {
        return this.webview;
    }

    public void setShowGifTipsDialog(boolean showGifTipsDialog) {
        this.showGifTipsDialog = showGifTipsDialog;
    }

    public String getRemoveAdOriginalPrice() {
        return this.removeAdOriginalPrice;
    }

    public void setShowHowto(boolean showHowto) {
        this.showHowto = showHowto;
    }

    public String getRemoveAdPrice() {
        return this.removeAdPrice;
    }

    public void setShowRateDialog(boolean showRateDialog) {
        this.showRateDialog = showRateDialog;
    }

    public int getAppTheme() {
        return this.appTheme;
    }

    public void setShowRedPoint(boolean showRedPoint) {
        this.showRedPoint = showRedPoint;
    }

    public String getAgent() {
        return this.agent;
    }

    public void setAppTheme(int appTheme) {
        this.appTheme = appTheme;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Loaded and saved under click_red_point, separately from show_red_point; nothing here links
     * the two.
     */
    public boolean isClickRedPoint() {
        return this.clickRedPoint;
    }

    public boolean isEnableDebug() {
        return this.enableDebug;
    }

    public boolean isDownloadCover() {
        return this.downloadCover;
    }

    /**
     * Defaults to true both for a fresh object and for a missing enable_special_ad key.
     */
    public boolean isEnableSpecialAd() {
        return this.enableSpecialAd;
    }

    public boolean isHaveRateStep1() {
        return this.haveRateStep1;
    }
}
