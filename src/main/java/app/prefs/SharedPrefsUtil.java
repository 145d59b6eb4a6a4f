package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;

import java.util.Locale;

/**
 * The app's stored config values (remote config, ad configs, update prompt state), all in one
 * SharedPreferences file.
 */
public class SharedPrefsUtil {
    public static final String PREFS_NAME = "app_config";
    /** Ad config of a placement is stored under one of these prefixes plus the placement's key. */
    public static final String BANNER_CONFIG = "banner_config_";
    public static final String INTERSTITIAL_CONFIG = "interstitial_config_";
    public static final String NATIVE_CONFIG = "native_config_";
    /** JSON array of words; an ad whose text contains one of them is dropped. */
    public static final String AD_BLOCK_WORDS = "ad_block_words";
    public static final String UPDATE_CONFIG = "update_config";
    public static final String UPDATE_PROMPT_COUNT = "update_prompt_count";
    public static final String HANDLED_UPDATE_VERSION = "handled_update_version";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    /** The placement's banner config: a JSON array of tokens, "" when none is stored. */
    public static String getBannerConfig(Context context, String placementKey) {
        return getString(context, BANNER_CONFIG + placementKey, "");
    }

    public static String getInterstitialConfig(Context context, String placementKey) {
        return getString(context, INTERSTITIAL_CONFIG + placementKey, "");
    }

    public static String getNativeConfig(Context context, String placementKey) {
        return getString(context, NATIVE_CONFIG + placementKey, "");
    }

    /** True when text contains one of the stored block words (ignoring case). */
    public static boolean isBlocked(Context context, String text) {
        String words = getString(context, AD_BLOCK_WORDS, "");
        if (TextUtils.isEmpty(words) || text == null) {
            return false;
        }
        try {
            JSONArray array = new JSONArray(words);
            String lower = text.toLowerCase(Locale.ROOT);
            for (int i = 0; i < array.length(); i++) {
                String word = array.getString(i).toLowerCase(Locale.ROOT);
                if (!word.isEmpty() && lower.contains(word)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getUpdateConfig(Context context) {
        return getString(context, UPDATE_CONFIG, "");
    }

    public static int getUpdatePromptCount(Context context) {
        return getInt(context, UPDATE_PROMPT_COUNT, 0);
    }

    public static void setUpdatePromptCount(Context context, int count) {
        prefs(context).edit().putInt(UPDATE_PROMPT_COUNT, count).apply();
    }

    public static int getHandledUpdateVersion(Context context) {
        return getInt(context, HANDLED_UPDATE_VERSION, 0);
    }

    public static void setHandledUpdateVersion(Context context, int version) {
        prefs(context).edit().putInt(HANDLED_UPDATE_VERSION, version).apply();
    }
}
