package app.util;

import app.download.AppSettings;
import app.rate.StoreRater;
import ratecallback.RateDialogListener;
import app.resource.StringDecoder;

import twitter.downloader.twitterdownloader.activity.MainActivity;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

public class RatePrompter {
    public boolean showPrompt(final MainActivity activity, boolean force, final int triggerType) {
        String type = String.valueOf(triggerType);
        if (force) {
            type = StringDecoder.decrypt("", "");
        } else {
            if (!RemoteConfig.isRatePromptEnabled(activity))
                return false;
            if (AppSettings.getInstance(activity).isShowRateDialog())
                return false;
            if (triggerType == 1) {
                if (AppSettings.getInstance(activity).getDownloadFinishedNumber() == 0)
                    return false;
                if (AppSettings.getInstance(activity).isHaveRateStep1())
                    return false;
            } else if (triggerType == 3) {
                if (AppSettings.getInstance(activity).getFinishNew() == 0)
                    return false;
                if (AppSettings.getInstance(activity).isHaveRateStep3())
                    return false;
            }
        }

        EventLogger.recordEvent(activity, StringDecoder.decrypt("", ""), type);

        if (triggerType == 1) {
            AppSettings.getInstance(activity).setHaveRateStep1(true);
        } else if (triggerType == 5
                || triggerType == 9) {
            AppSettings.getInstance(activity).setHaveRateStep2(true);
        } else if (triggerType == 3) {
            AppSettings.getInstance(activity).setHaveRateStep3(true);
        }

        final StoreRater rater;
        if (IntentLauncher.isFeatureEnabled(activity)) {
            rater = new StoreRater(activity, false, AppUtil.isPlayStoreInstalled(activity));
        } else {
            rater = new StoreRater(activity, true, AppUtil.isPlayStoreInstalled(activity));
            rater.updateConfig(StringDecoder.decrypt("", "") + activity.getPackageName(), StoreRater.googlePlayPackage, 0, 0);
        }

        String tip = activity.getString(R.string.lib_rate_dialog_tip);
        if (tip.contains("\n\n")) {
            rater.setTitle(activity.getString(R.string.toast_download_post_success) + "\n\n" + tip.split("\n\n")[1]);
        } else {
            rater.setTitle(activity.getString(R.string.toast_download_post_success));
        }
        final String finalEventType = type;
        rater.show(activity, new RateDialogListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismissed() {
            }

            @Override
            public void onRate(String method, String stars, String storeUrl) {
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onPositive(int stars) {
                EventLogger.recordEvent(activity, StringDecoder.decrypt("", ""), finalEventType + StringDecoder.decrypt("", ""));
                activity.refreshHome();
                AppSettings.getInstance(activity).setShowRateDialog(true);
                AppSettings.getInstance(activity).save(activity);
            }

            @Override
            public void onNegative(int stars) {
                activity.refreshHome();
                EventLogger.recordEvent(activity, StringDecoder.decrypt("", ""), finalEventType + StringDecoder.decrypt("", ""));
            }
        });
        return true;
    }
}
