package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import app.resource.StringDecoder;
import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

public class FeedbackMailer {
    public static final String FEEDBACK_EMAIL = StringDecoder.decrypt("", "");

    public static void sendFeedbackEmail(final Activity context, final String extraMsg) {
        ArrayList<Uri> attachments = new ArrayList<>();

        String dir = StoragePaths.getFilesDirectory(context);
        File attachmentFile = new File(dir, StringDecoder.decrypt("", ""));
        if (attachmentFile.exists()) {
            attachments.add(AppUtil.getFileUri(context, attachmentFile));
        }

        final StringBuffer body = new StringBuffer();
        body.append("\n\n");
        body.append(context.getString(R.string.feedback_mail_text));
        body.append(StringDecoder.decrypt("", "") + AppVersionProvider.getAppVersionInfo(context));
        body.append(StringDecoder.decrypt("", "") + android.os.Build.MODEL);
        body.append(StringDecoder.decrypt("", "") + android.os.Build.VERSION.RELEASE);
        body.append(StringDecoder.decrypt("", ""));
        body.append(context.getResources().getDisplayMetrics().widthPixels + StringDecoder.decrypt("", "") + context.getResources().getDisplayMetrics().heightPixels);
        body.append(StringDecoder.decrypt("", ""));

        Locale locale = context.getResources().getConfiguration().locale;

        String countryCode = locale.getLanguage() + StringDecoder.decrypt("", "") + locale.getCountry();

        body.append(countryCode);
        body.append(StringDecoder.decrypt("", ""));
        body.append(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
        body.append(StringDecoder.decrypt("", ""));

        body.append(StringDecoder.decrypt("", ""));
        body.append(StringDecoder.decrypt("", ""));

        if (!TextUtils.isEmpty(extraMsg)) {
            body.append("\n");
            body.append(extraMsg);
        }
        try {
            Intent intent = new Intent(StringDecoder.decrypt("", ""));
            intent.setType(StringDecoder.decrypt("", ""));
            intent.putExtra(StringDecoder.decrypt("", ""), new String[] { FEEDBACK_EMAIL });

            intent.putExtra(StringDecoder.decrypt("", ""), context.getString(R.string.feedback));
            intent.putExtra(StringDecoder.decrypt("", ""), body.toString());
            intent.putParcelableArrayListExtra(StringDecoder.decrypt("", ""), attachments);

            if(MailClientChecker.getInstance().isPrimaryAppInstalled(context)){
                intent.setPackage(StringDecoder.decrypt("", ""));
            } else if(MailClientChecker.getInstance().isSecondaryAppInstalled(context)){
                intent.setPackage(StringDecoder.decrypt("", ""));
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            try {
                e.printStackTrace();
                Intent intent = new Intent(StringDecoder.decrypt("", ""));
                intent.setType(StringDecoder.decrypt("", ""));
                intent.putExtra(StringDecoder.decrypt("", ""), new String[] { FEEDBACK_EMAIL });

                intent.putExtra(StringDecoder.decrypt("", ""), context.getString(R.string.feedback));
                intent.putExtra(StringDecoder.decrypt("", ""), body.toString());
                intent.putParcelableArrayListExtra(StringDecoder.decrypt("", ""), attachments);

                context.startActivity(intent);
                AppUtil.onMailFallbackLaunched(context);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
