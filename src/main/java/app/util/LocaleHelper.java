package app.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

import app.download.AppSettings;
import app.resource.StringDecoder;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

public class LocaleHelper {

    public static String[] languageNames = {StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""), StringDecoder.decrypt("", "")};

    public static Locale applyLanguage(Context context, int i) {
        Locale locale = toLocale(i);
        try {
            Configuration configuration = context.getResources().getConfiguration();
            configuration.locale = locale;
            context.getResources().updateConfiguration(configuration, null);
            AppSettings.getInstance(context).setLanguage(i);
            AppSettings.getInstance(context).save(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return locale;
    }


	public static String getLanguageName(Context context) {
        int language = AppSettings.getInstance(context).getLanguage();
        if (language != -1) {
            return languageNames[language];
        }
        return context.getString(R.string.default_text);
    }

    private static Locale toLocale(int i) {
        Locale locale;
        switch (i) {
            case 0: {
                locale = Locale.ENGLISH;
                break;
            }
            case 1: {
                locale = Locale.GERMANY;
                break;
            }
            case 2: {
                locale = new Locale(StringDecoder.decrypt("", ""));
                break;
            }
            case 3: {
                locale = new Locale(StringDecoder.decrypt("", ""));
                break;
            }
            case 4: {
                locale = new Locale(StringDecoder.decrypt("", ""));
                break;
            }
            case 5: {
                locale = Locale.KOREA;
                break;
            }
            case 6: {
                locale = new Locale(StringDecoder.decrypt("", ""));
                break;
            }
            case 7: {
                locale = new Locale(StringDecoder.decrypt("", ""));
                break;
            }
            case 8: {
                locale = new Locale(StringDecoder.decrypt("", ""));
                break;
            }
            case 9: {
                locale = new Locale(StringDecoder.decrypt("", ""));
                break;
            }
            case 10: {
                locale = new Locale(StringDecoder.decrypt("", ""));
                break;
            }
            case 11: {
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            }
            case 12: {
                locale = Locale.TAIWAN;
                break;
            }
            case 13: {
                locale = new Locale(StringDecoder.decrypt("", ""));
                break;
            }
            case 14: {
                locale = new Locale(StringDecoder.decrypt("", ""));
                break;
            }
            case 15: {
                locale = new Locale(StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));
                break;
            }
            case 16: {
                locale = new Locale(StringDecoder.decrypt("", ""));
                break;
            }
            case 17: {
                locale = new Locale(StringDecoder.decrypt("", ""));
                break;
            }
            case 18: {
                locale = new Locale(StringDecoder.decrypt("", ""));
                break;
            }
            case 19: {
                locale = new Locale(StringDecoder.decrypt("", ""));
                break;
            }
            case 20: {
                locale = new Locale(StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));
                break;
            }
            case 21: {
                locale = new Locale(StringDecoder.decrypt("", ""));
                break;
            }
            default: {
                locale = Locale.getDefault();
                break;
            }
        }
        return locale;
    }
}
