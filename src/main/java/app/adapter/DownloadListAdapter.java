/*
 * Binds a list of DownloadTask objects into one of two row layouts, compact or big, picked by the
 * fragment's rowStyle, and wires each row's controls to the share, copy, open-post and delete
 * helpers. getView reuses a recycled row through the holder stored in its tag, then resets every
 * widget from the task's status and progress values so nothing from the row's previous task is
 * left behind. Selection mode is read from the fragment on each bind. Toggling a row flips
 * task.isFinished(), asks the fragment to refresh its toolbar and calls notifyDataSetChanged so
 * all rows rebind. The compact row's more button opens a bottom sheet built by showMoreMenu with
 * the same actions the big row shows as buttons, and both paths delete only through confirmDelete.
 */
package app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.download.AppState;
import app.download.DownloadTask;
import app.download.fragment.DownloadFragment;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import app.util.AppUtil;
import app.util.EventLogger;
import app.util.ShareHelper;
import app.util.VideoDurationTask;

import java.util.List;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

public class DownloadListAdapter extends BaseAdapter {
    /**
     * Read once from the fragment in the constructor, so the adapter should be built while the
     * fragment has a context.
     */
    private Context context;
    private DownloadFragment fragment;
    /**
     * Holds the last sheet opened by showMoreMenu so the next call can cancel it first; this
     * adapter keeps at most one of its menus on screen.
     */
    private BottomSheetDialog menuDialog;
    /**
     * Held by reference, not copied; changes the caller makes to this list show once the adapter
     * is notified.
     */
    private List<DownloadTask> items;

    public DownloadListAdapter(DownloadFragment fragment, List<DownloadTask> items) {
        this.fragment = fragment;
        context = fragment.getContext();
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the DownloadTask; code that needs the task must
        // index items itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row gets the same type, taken from fragment.rowStyle. rowsCompact selects the
        // compact layout and any other value the big one. The value must stay below
        // getViewTypeCount(), 2, or the list's recycler can fail.
        return fragment.rowStyle;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Comparing with rowsCompact picks the compact branch; any other type value falls through
        // to the big layout.
        if (getItemViewType(position) == fragment.rowsCompact) {
            ItemHolder holder;
            View view;
            // A recycled view without a tag is treated like no view and a fresh row is inflated.
            // The list only hands back views of the same type, so the cast to ItemHolder matches.
            if (convertView == null || convertView.getTag() == null) {
                // Inflated with no parent, so the root layout params written in the XML are not
                // applied.
                view = LayoutInflater.from(context).inflate(R.layout.download_item, null);
                holder = new ItemHolder();
                holder.thumbnail = view.findViewById(R.id.iv_image);
                holder.errorIcon = view.findViewById(R.id.iv_error);
                holder.multiIcon = view.findViewById(R.id.multi_icon);
                holder.durationText = view.findViewById(R.id.tv_duration);
                holder.logoImage = view.findViewById(R.id.iv_logo);
                holder.nameText = view.findViewById(R.id.tv_name);
                holder.descriptionText = view.findViewById(R.id.tv_description);
                holder.moreButton = view.findViewById(R.id.iv_more);
                holder.checkBox = view.findViewById(R.id.checkbox);
                holder.progressBar = view.findViewById(R.id.progressBar);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ItemHolder) view.getTag();
            }
            // The task is looked up on each bind and captured by the listeners below, which are
            // replaced every time so they act on the row's current task.
            DownloadTask task = items.get(position);
            AppUtil.loadPreview(context, task, holder.thumbnail);
            AppUtil.loadLogo(context, task.getThumbnailUrl(), holder.logoImage);
            // media type: 4 GIF, 0 and 1 video, 3 several images
            if (task.getStatus() == 4) {
                holder.multiIcon.setVisibility(View.VISIBLE);
                holder.multiIcon.setImageResource(R.drawable.ic_gif_white_24dp);
            } else if (task.getStatus() == 0 || task.getStatus() == 1) {
                holder.multiIcon.setVisibility(View.VISIBLE);
                holder.multiIcon.setImageResource(R.drawable.ic_video);
            } else if (task.getStatus() == 3) {
                holder.multiIcon.setVisibility(View.VISIBLE);
                holder.multiIcon.setImageResource(R.drawable.ic_multiple_image);
            } else holder.multiIcon.setVisibility(View.GONE);
            // progress shown for states 1 and 4, error icon for states 3 and 5
            if (task.getProgress() == 1 || task.getProgress() == 4) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(AppUtil.getAverageProgress(task));
            } else {
                holder.progressBar.setVisibility(View.GONE);
            }
            // Progress 3 or 5 shows the error icon. For example, 4 shows the bar but no icon, and
            // 2 shows neither. Both outcomes are set explicitly so a recycled row never keeps the
            // previous task's bar or icon.
            if (task.getProgress() == 3 || task.getProgress() == 5) {
                holder.errorIcon.setVisibility(View.VISIBLE);
            } else {
                holder.errorIcon.setVisibility(View.GONE);
            }
            // The duration badge needs status 0 or 1 and at least one image entry. Status 4, or an
            // empty or null images list, hides it with GONE.
            if ((task.getStatus() == 0 || task.getStatus() == 1)
                    && task.getImages() != null && task.getImages().size() > 0) {
                holder.durationText.setVisibility(View.VISIBLE);
                if (task.getVideoLength() > 0) {
                    holder.durationText.setText(AppUtil.formatDuration(task.getVideoLength()));
                } else {
                    // With no known length, the badge keeps its space as INVISIBLE. If the first
                    // file is on disk, a VideoDurationTask is started and given this adapter. A new
                    // task starts on every bind until a length above 0 is set.
                    holder.durationText.setVisibility(View.INVISIBLE);
                    if (task.getImages().get(0).getFile(context).exists()) {
                        new VideoDurationTask(context, this, task).execute();
                    }
                }
            } else holder.durationText.setVisibility(View.GONE);

            holder.nameText.setText(task.getShareUrl());
            holder.descriptionText.setText(task.getTwitterText());
            // modeNormal means normal browsing and shows the more button. Any other
            // value shows the checkbox, which reflects task.isFinished(), the flag this adapter
            // uses to mark a row as selected.
            if (fragment.selectionMode == fragment.modeNormal) {
                holder.moreButton.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.INVISIBLE);
            } else {
                holder.moreButton.setVisibility(View.INVISIBLE);
                holder.checkBox.setVisibility(View.VISIBLE);
                // Set on every bind because the CheckBox is reused across rows and would otherwise
                // keep another task's check state.
                holder.checkBox.setChecked(task.isFinished());
            }

            // Each bind installs new listeners, replacing the ones attached for the task this view
            // last showed.
            holder.logoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareHelper.openAuthorProfile(context, task);
                    EventLogger.recordEvent(context, "DownloadFragment", "click logo");
                }
            });
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMoreMenu(holder.moreButton, task);
                    EventLogger.recordEvent(context, "DownloadFragment", "click more");
                }
            });
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flipping the flag, then refreshing the toolbar, then notifying makes every
                    // visible row rebind and pick up the new check state.
                    task.setFinished(!task.isFinished());
                    fragment.updateToolbar(true);
                    notifyDataSetChanged();
                }
            });

            return view;

        } else {
            View view;
            BigItemHolder holder;
            if (convertView == null || convertView.getTag() == null) {
                view = LayoutInflater.from(context).inflate(R.layout.download_item_big, null);
                holder = new BigItemHolder();
                holder.thumbnail = view.findViewById(R.id.iv_image_big);
                holder.playIcon = view.findViewById(R.id.iv_play);
                holder.errorIcon = view.findViewById(R.id.iv_error);
                holder.multiIcon = view.findViewById(R.id.multi_icon);
                holder.durationText = view.findViewById(R.id.tv_duration);
                holder.logoImage = view.findViewById(R.id.iv_logo_big);
                holder.nameText = view.findViewById(R.id.tv_name);
                holder.descriptionText = view.findViewById(R.id.tv_description);
                holder.checkBox = view.findViewById(R.id.checkbox);
                holder.progressBar = view.findViewById(R.id.progressBar);
                holder.copyButton = view.findViewById(R.id.iv_copy_big);
                holder.twitterButton = view.findViewById(R.id.iv_twitter_big);
                holder.repostButton = view.findViewById(R.id.iv_repost_big);
                holder.shareButton = view.findViewById(R.id.iv_share_big);
                holder.deleteButton = view.findViewById(R.id.iv_delete_big);
                view.setTag(holder);
            } else {
                view = convertView;
                // As in the compact branch, only views of this type come back, so the tag is a
                // BigItemHolder.
                holder = (BigItemHolder) view.getTag();
            }

            DownloadTask task = items.get(position);
            holder.thumbnail.setClipToOutline(true);
            // Unlike the compact row, the thumbnail loader is also given this adapter.
            AppUtil.loadThumbnail(context, task, holder.thumbnail, this);
            // The play icon needs both progress 2 and status 0. A task with status 1 and progress
            // 2 still hides it.
            if (task.getProgress() == 2 && task.getStatus() == 0) {
                holder.playIcon.setVisibility(View.VISIBLE);
            } else holder.playIcon.setVisibility(View.GONE);
            AppUtil.loadLogo(context, task.getThumbnailUrl(), holder.logoImage);

            // media type: 4 GIF, 0 and 1 video, 3 several images
            if (task.getStatus() == 4) {
                holder.multiIcon.setVisibility(View.VISIBLE);
                holder.multiIcon.setImageResource(R.drawable.ic_gif_white_24dp);
            } else if (task.getStatus() == 0 || task.getStatus() == 1) {
                holder.multiIcon.setVisibility(View.VISIBLE);
                holder.multiIcon.setImageResource(R.drawable.ic_video);
            } else if (task.getStatus() == 3) {
                holder.multiIcon.setVisibility(View.VISIBLE);
                holder.multiIcon.setImageResource(R.drawable.ic_multiple_image);
            } else holder.multiIcon.setVisibility(View.GONE);

            if (task.getProgress() == 1 || task.getProgress() == 4) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(AppUtil.getAverageProgress(task));
            } else {
                holder.progressBar.setVisibility(View.GONE);
            }
            if (task.getProgress() == 3 || task.getProgress() == 5) {
                holder.errorIcon.setVisibility(View.VISIBLE);
            } else {
                holder.errorIcon.setVisibility(View.GONE);
            }
            // Repost and share need the first file on disk and progress 2. A task with progress 2
            // whose first file no longer exists hides both.
            if (task.getImages() != null && task.getImages().size() > 0 && task.getImages().get(0).getFile(context).exists()
                    && task.getProgress() == 2) {
                holder.repostButton.setVisibility(View.VISIBLE);
                holder.shareButton.setVisibility(View.VISIBLE);
            } else {
                holder.repostButton.setVisibility(View.GONE);
                holder.shareButton.setVisibility(View.GONE);
            }

            if ((task.getStatus() == 0 || task.getStatus() == 1)
                    && task.getImages() != null && task.getImages().size() > 0) {
                holder.durationText.setVisibility(View.VISIBLE);
                if (task.getVideoLength() > 0) {
                    holder.durationText.setText(AppUtil.formatDuration(task.getVideoLength()));
                } else {
                    // As in the compact row, the badge keeps its space while a duration lookup may
                    // run.
                    holder.durationText.setVisibility(View.INVISIBLE);
                    if (task.getImages().get(0).getFile(context).exists()) {
                        new VideoDurationTask(context, this, task).execute();
                    }
                }
            } else holder.durationText.setVisibility(View.GONE);

            holder.nameText.setText(task.getShareUrl());
            holder.descriptionText.setText(task.getTwitterText());
            // A recycled row starts collapsed again.
            holder.descriptionText.setMaxLines(3);
            if (fragment.selectionMode == fragment.modeNormal) {
                // Big rows have no more button, so only the checkbox depends on the mode.
                holder.checkBox.setVisibility(View.INVISIBLE);
            } else {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(task.isFinished());
            }

            holder.logoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareHelper.openAuthorProfile(context, task);
                    EventLogger.recordEvent(context, "DownloadFragment", "click logo");
                }
            });
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    task.setFinished(!task.isFinished());
                    fragment.updateToolbar(true);
                    notifyDataSetChanged();
                }
            });
            holder.copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareHelper.copyTaskText(context, task, false);
                    EventLogger.recordEvent(context, "DownloadFragment", "copyAll");
                }
            });
            holder.twitterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // AppState.returningFromTwitter is raised before handing off. Open, repost and
                    // share set it, but copy and delete do not.
                    AppState.returningFromTwitter = true;
                    ShareHelper.openTweetInApp(context, task);
                    EventLogger.recordEvent(context, "DownloadFragment", "view in twitter");
                }
            });
            holder.repostButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppState.returningFromTwitter = true;
                    // repostPending is set only for repost, together with returningFromTwitter.
                    AppState.repostPending = true;
                    ShareHelper.shareMediaToApp(context, task, 0);
                    EventLogger.recordEvent(context, "DownloadFragment", "repost");
                }
            });
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppState.returningFromTwitter = true;
                    ShareHelper.shareMediaChooser(context, task, 0);
                    EventLogger.recordEvent(context, "DownloadFragment", "share");
                }
            });
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDelete(task);
                    EventLogger.recordEvent(context, "DownloadFragment", "delete");
                }
            });
            holder.descriptionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // In normal mode a tap switches the text between 3 and 100 maximum lines.
                        // In selection mode it toggles the row's selection, the same as the
                        // checkbox.
                        if (fragment.selectionMode == fragment.modeNormal) {
                            // Each bind resets the limit to 3, so the first tap on a freshly bound
                            // row always expands it.
                            if (holder.descriptionText.getMaxLines() == 3) {
                                holder.descriptionText.setMaxLines(100);
                            } else {
                                holder.descriptionText.setMaxLines(3);
                            }
                        } else {
                            task.setFinished(!task.isFinished());
                            fragment.updateToolbar(true);
                            notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.descriptionText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    try {
                        // Returning true consumes the long press, so no click is delivered after
                        // the fragment enters selection mode.
                        fragment.startSelection();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });

            return view;
        }
    }

    /**
     * Only the positive button deletes, through AppUtil.deleteDownload. Cancel has no listener and
     * just closes the dialog.
     */
    private void confirmDelete(final DownloadTask task) {
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        b.setMessage(context.getString(R.string.delete_tip));
        b.setNegativeButton(context.getString(R.string.action_cancel), null);
        b.setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AppUtil.deleteDownload(context, task);
            }
        });
        b.show();
    }

    private void showMoreMenu(View anchorView, final DownloadTask task) {
        // Any menu still showing is cancelled first. An exception from that is printed and ignored
        // so the new menu still opens.
        try {
            if (menuDialog != null && menuDialog.isShowing())
                menuDialog.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The dialog and its layout use the anchor view's context rather than the context stored
        // in the adapter.
        menuDialog = new BottomSheetDialog(anchorView.getContext());
        View menuView = View.inflate(anchorView.getContext(), R.layout.bottom_sheet_menu, null);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            public void onClick(View view) {
                // Every tap runs its action and then dismisses the sheet; an id not matched here
                // still dismisses it.
                switch (view.getId()) {
                    case R.id.tv_share: {
                        AppState.returningFromTwitter = true;
                        ShareHelper.shareMediaChooser(context, task, 0);
                        EventLogger.recordEvent(context, "DownloadFragment", "share");
                        break;
                    }
                    case R.id.tv_copy_all: {
                        ShareHelper.copyTaskText(context, task, false);
                        EventLogger.recordEvent(context, "DownloadFragment", "copyAll");
                        break;
                    }
                    case R.id.tv_repost: {
                        AppState.returningFromTwitter = true;
                        AppState.repostPending = true;
                        ShareHelper.shareMediaToApp(context, task, 0);
                        EventLogger.recordEvent(context, "DownloadFragment", "repost");
                        break;
                    }
                    case R.id.tv_view_in_twitter:
                        AppState.returningFromTwitter = true;
                        ShareHelper.openTweetInApp(context, task);
                        EventLogger.recordEvent(context, "DownloadFragment", "view in twitter");
                        break;
                    case R.id.tv_delete:
                        confirmDelete(task);
                        EventLogger.recordEvent(context, "DownloadFragment", "delete");
                        break;
                }
                menuDialog.dismiss();
            }
        };

        // Copy is hidden when the decoded tweet text is null or empty.
        if (TextUtils.isEmpty(task.getDecodedTwitterText())) {
            menuView.findViewById(R.id.tv_copy_all).setVisibility(View.GONE);
        } else {
            menuView.findViewById(R.id.tv_copy_all).setOnClickListener(onClickListener);
        }
        menuView.findViewById(R.id.tv_view_in_twitter).setOnClickListener(onClickListener);
        // The same rule as in the big row applies: repost and share appear only when the first
        // file exists and progress is 2.
        if (task.getImages() != null && task.getImages().size() > 0 && task.getImages().get(0).getFile(context).exists()
                && task.getProgress() == 2) {
            menuView.findViewById(R.id.tv_repost).setOnClickListener(onClickListener);
            menuView.findViewById(R.id.tv_share).setOnClickListener(onClickListener);
        } else {
            menuView.findViewById(R.id.tv_repost).setVisibility(View.GONE);
            menuView.findViewById(R.id.tv_share).setVisibility(View.GONE);
        }
        menuView.findViewById(R.id.tv_delete).setOnClickListener(onClickListener);
        menuDialog.setContentView(menuView);

        // The parent exists only after setContentView, which wraps the content in the bottom sheet
        // container.
        View parent = (View) menuView.getParent();
        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        // measure(0, 0) uses UNSPECIFIED specs and gives the content's natural height. Using that
        // as the peek height opens the whole menu without dragging.
        menuView.measure(0, 0);
        behavior.setPeekHeight(menuView.getMeasuredHeight());
        // The cast relies on the sheet container sitting in a CoordinatorLayout, which
        // BottomSheetDialog provides. The sheet then gets top, horizontally centred gravity.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)parent.getLayoutParams();
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        parent.setLayoutParams(params);
        menuDialog.show();
    }

    /**
     * Caches the compact row's child views and is stored as the row's tag, so findViewById runs
     * once per inflated row.
     */
    private class ItemHolder{
        private ImageView thumbnail;
        private ImageView errorIcon;
        private ImageView multiIcon;
        private TextView durationText;
        private CircleImageView logoImage;
        private TextView nameText;
        private TextView descriptionText;
        private ImageView moreButton;
        private CheckBox checkBox;
        private CircleProgressBar progressBar;
    }

    /**
     * Caches the big row's child views. Compared with ItemHolder it adds the play icon and five
     * action buttons and has no more button.
     */
    private class BigItemHolder{
        private ImageView thumbnail;
        private ImageView playIcon;
        private ImageView errorIcon;
        private ImageView multiIcon;
        private TextView durationText;
        private CircleImageView logoImage;
        private TextView nameText;
        private TextView descriptionText;
        private CheckBox checkBox;
        private CircleProgressBar progressBar;
        private ImageView copyButton;
        private ImageView twitterButton;
        private ImageView repostButton;
        private ImageView shareButton;
        private ImageView deleteButton;
    }
}
