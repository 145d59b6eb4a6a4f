/*
 * Builds and shows a rating dialog from a StoreConfig and reports each step to an optional
 * listener. The rate button opens the store, then calls onRate and onPositive; the later button
 * calls onNegative. Both buttons then dismiss the dialog, which calls onDismissed. onShown follows
 * show(). Any exception while the dialog is built or shown goes to onError.
 */
package app.rate;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import ratecallback.RateDialogListener;
import rateconfig.StoreConfig;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

/**
 * Asks for a rating: stars, a rate button that opens the store page of the config, and later.
 */
public class RateDialog {

    public void show(final Context context, final StoreConfig config, final RateDialogListener listener) {
        try {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_rate, null);
            // Right-to-left layout is forced only when the language is RTL and the app also
            // declares RTL support.
            if (config.isRtl && config.supportsRtl) {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            // The dialog is created before the click listeners, so each listener can capture it
            // and dismiss it.
            final AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
            ((TextView) view.findViewById(R.id.rate_dialog_title)).setText(config.title);
            final RatingBar stars = view.findViewById(R.id.rate_dialog_stars);
            View rate = view.findViewById(R.id.rate_dialog_rate);
            // With the rate button hidden, the later button is the only button left.
            rate.setVisibility(config.showStoreButton ? View.VISIBLE : View.GONE);
            rate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The float rating is cut down, not rounded: 3.5 stars is reported as 3.
                    int rating = (int) stars.getRating();
                    // The store opens before the listener hears of the rating, so a listener
                    // failure does not stop it.
                    StoreRater.openStore(context, config);
                    if (listener != null) {
                        listener.onRate("store", String.valueOf(rating), config.url);
                        listener.onPositive(rating);
                    }
                    // Dismissing here fires the dismiss listener, so the callbacks run in the
                    // order onRate, onPositive, onDismissed.
                    dialog.dismiss();
                }
            });
            view.findViewById(R.id.rate_dialog_later).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNegative((int) stars.getRating());
                    }
                    dialog.dismiss();
                }
            });
            // This also runs when the dialog closes by back press or an outside tap; then neither
            // onPositive nor onNegative is called.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    if (listener != null) {
                        listener.onDismissed();
                    }
                }
            });
            dialog.show();
            if (listener != null) {
                listener.onShown();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e);
            }
        }
    }
}
