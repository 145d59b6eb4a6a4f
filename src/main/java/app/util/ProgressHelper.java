/*
 * Keeps a single static progress dialog for the app. showProgress updates the message of a dialog
 * that is already showing, or else creates and shows one. The dismiss methods close it and drop
 * the reference. Every path catches its own failures and falls back to dismissing.
 */
package app.util;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressHelper {
    private static ProgressDialog progressDialog;

    public static void dismissProgress(Context context) {
        try {
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Cleared even when the dialog was not showing, so the next show starts from a fresh
            // check.
            progressDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dismissProgressSafely(Context context) {
        try {
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            progressDialog = null;
        } catch (Exception ignore) {
            // Retries the same dismissal once; if it throws again, the reference stays set.
            dismissProgress(context);
            ignore.printStackTrace();
        }
    }

    public static void showProgress(Context context, String msg, boolean isCancelable) {
        try {
            if (null != progressDialog && progressDialog.isShowing()) {
                // Concatenating with an empty string turns a null message into the text "null"
                // rather than passing null.
                progressDialog.setMessage(""  + msg);
                return;
            }
            createProgress(context, msg, isCancelable);
        } catch (Exception ignore) {
            dismissProgress(context);
            ignore.printStackTrace();
        } catch (Error error) {
            dismissProgress(context);
            error.printStackTrace();
        }
    }

    private static void createProgress(Context context, String msg, boolean isCancelable) {
        try {
            // A dialog left from another screen, e.g. after the user canceled it, is not reused.
            if (null == progressDialog || progressDialog.getOwnerActivity() != context) {
                progressDialog = new ProgressDialog(context);
            }
            progressDialog.setCancelable(isCancelable);
            progressDialog.setMessage(""  + msg);
            progressDialog.show();
        } catch (Exception ignore) {
            dismissProgress(context);
            ignore.printStackTrace();
        } catch (Error error) {
            dismissProgress(context);
            error.printStackTrace();
        }
    }
}
