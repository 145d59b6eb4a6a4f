/*
 * Runs the home screen, where a pasted or typed link is resolved into downloadable media and the
 * download of one task is shown on a card. A link from the input box, the clipboard or a
 * PasteEvent goes through handleUrl and checkUrl to VideoLinkResolver. Its variants are stored in
 * the shared variants list. A bottom drawer then offers them, or every variant is downloaded at
 * once, and onDrawerItemSelected starts the chosen download. The task on the card is held in
 * currentVideo. The public download, conversion and cancel callbacks, and the EventBus handlers,
 * act only when their task id matches it. All of these touch views, so they need onCreateView to
 * have run first.
 */
package app.download.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.VideoListAdapter;
import app.db.RecordStore;
import app.download.AppSettings;
import app.download.AppState;
import app.download.DownloadTask;
import app.download.ItemInfo;
import app.download.VideoInfo;
import app.util.AppUtil;
import app.util.AppVersionProvider;
import app.util.EventLogger;
import app.util.FileSizeLoader;
import app.util.PermissionHelper;
import app.util.ProgressHelper;
import app.util.RatePrompter;
import app.util.RemoteConfig;
import app.util.ShareHelper;
import app.util.Toaster;
import app.util.VideoLinkResolver;
import app.util.DownloadQueue;

import ads.AdManager;
import ads.BackupAdLoader;
import ads.InterstitialAdLoader;
import ads.NativeAdLoader;
import ads.RewardAdLoader;

import bb.BottomListDrawer;

import com.dinuscxj.progressbar.CircleProgressBar;

import de.hdodenhof.circleimageview.CircleImageView;

import dialogs.FeedbackDialog;

import app.event.AdLoadEvent;
import app.event.DownloadAddedEvent;
import app.event.DownloadRemovedEvent;
import app.event.PasteEvent;

import app.downloader.DownloadJob;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import twitter.downloader.twitterdownloader.activity.HowtoActivity;
import twitter.downloader.twitterdownloader.activity.MainActivity;
import twitter.downloader.twitterdownloader.view.EdittextPaste;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

/**
 * Implements the click listener itself, so onCreateView can hand this to every button and onClick
 * can tell them apart by view id.
 */
public class HomeFragment extends OptionsMenuFragment implements View.OnClickListener {
    private EdittextPaste urlInput;
    private CircleProgressBar progressBar;
    private ImageView playIcon, errorIcon, thumbnailImage;
    private CircleImageView logoImage;
    private TextView nameText, descriptionText, doYouLikeText;
    private View downloadCard, likeOrNotCard;
    private LinearLayout twitterLayout, nativeAdLayout;
    /**
     * Holds the drawer now on screen. Each show method replaces it, and the close paths set it
     * back to null.
     */
    BottomListDrawer listDrawer;
    /**
     * Filled by the checkUrl callback and read later, when a drawer binds its rows. Every new
     * result clears it first, so only the latest link's variants are kept.
     */
    ArrayList<ItemInfo> variants = new ArrayList<>();
    /**
     * The link whose check is in progress. checkUrl returns early when asked for the same link
     * again, and the result callback resets this to "" so the link can be checked once more.
     */
    private String lastUrl;
    /**
     * The task shown on the card. Progress, failure, cancel and removal callbacks act only when
     * their task id equals this task's id.
     */
    private DownloadTask currentVideo;
    private TextView checkUrlText, emptyText;
    private TextView savedPathText;

    // Message 0 is posted after playback starts and switches the main screen's tab.
    private Handler handler = new Handler() {
        // Runs on the main thread because the Handler is created with the main looper. The delays
        // of 800 ms and 300 ms used before sending message 0 let the media viewer open before the
        // tab changes.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // A host activity that is not a MainActivity throws on the cast, and the exception
                // is printed and ignored.
                try {
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).selectTab(((MainActivity) getActivity()).downloadsTab);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Shows where the current task saves, relative to external storage. For example, with root
     * /storage/emulated/0, a save path of /storage/emulated/0/Download/App is shown as
     * /Download/App. A path equal to the root is shown as Root Folder, and any other path falls
     * back to the sd_card string. Nothing changes when there is no task or its save path is empty.
     */
    private void showSavedPath() {
        if (currentVideo != null && !TextUtils.isEmpty(currentVideo.getSavePath())) {
            String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
            String saveTip = currentVideo.getSavePath().startsWith(storageRoot) ? (currentVideo.getSavePath().equals(storageRoot) ? "Root Folder" : currentVideo.getSavePath().substring(storageRoot.length())) : getString(R.string.sd_card);
            savedPathText.setText(getString(R.string.file_saved_to, saveTip));
        }
    }

    /**
     * Shows the like-or-not card only when all of these hold: the remote flag allows it, the
     * question was never dismissed, at least one download has finished, and the rate dialog has
     * not been shown. It runs when the view is created and whenever a download or conversion
     * reaches 100.
     */
    private void showLikePrompt() {
        Context context = getContext();
        if (context != null && RemoteConfig.isFeedbackCardEnabled(context) && !AppSettings.getInstance(context).isHaveShowAsk() &&
                AppSettings.getInstance(context).getDownloadFinishedNumber() != 0) {
            // The card stays hidden while the rate dialog flag is set, even when the other
            // conditions hold.
            if (!AppSettings.getInstance(context).isShowRateDialog()) {
                likeOrNotCard.setVisibility(View.VISIBLE);
                doYouLikeText.setText(context.getString(R.string.do_you_like_x, context.getString(R.string.twitter_app_name)));
                EventLogger.recordEvent(context, "hm_feedback_show", "1");
            }
        }
    }

    /**
     * Builds a fresh drawer listing every video variant by quality. A drawer that is already
     * visible is dismissed first, so only one is on screen at a time.
     */
    private void showVideoListDrawer(final DownloadTask parseVideo) {
        if (getActivity() == null) {
            return;
        }

        if (listDrawer != null && listDrawer.isVisible()) {
            listDrawer.dismissAllowingStateLoss();
        }
        listDrawer = BottomListDrawer.create(getActivity().getSupportFragmentManager());
        listDrawer.setLayoutRes(R.layout.video_list_drawer);
        listDrawer.setDimAmount(0.4f);
        listDrawer.setViewListener(new BottomListDrawer.ViewListener() {
            @Override
            public void bindView(final View contentView) {
                // Leaves the drawer empty when no parsed video was given.
                if (parseVideo == null) {
                    return;
                }

                bindDrawerHeader(contentView, parseVideo);

                final ArrayList<ItemInfo> list = new ArrayList<>();
                ListView videoListView = contentView.findViewById(R.id.video_list);
                final VideoListAdapter adapter = new VideoListAdapter(getActivity(), list);
                // Ticks each variant whose record for this link and quality has progress 2, the
                // value onDownloadUpdate sets once all parts reach 100. The ticks are made on the
                // shared ItemInfo objects before they are copied into the list, so the rows show
                // them.
                for (int i = 0; i < variants.size(); i++) {
                    DownloadTask download = RecordStore.getInstance().findByLinkAndQuality(getActivity(), parseVideo.getTitle(), variants.get(i).getCount());
                    variants.get(i).setSelected(download != null && download.getProgress() == 2);
                }
                list.addAll(variants);
                try {
                    // Sorts by count from highest to lowest. For example, counts 320, 1280 and 720
                    // become 1280, 720 and 320. Any exception from the comparator is printed, and
                    // the list then keeps its order.
                    Collections.sort(list, new Comparator<ItemInfo>() {
                        @Override
                        public int compare(ItemInfo lhs, ItemInfo rhs) {
                            return Integer.compare(rhs.getCount(), lhs.getCount());
                        }
                    });
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                // Size loading starts only after sorting, because each loader is given a row index
                // and must fill in the row shown at that position.
                for (int i = 0; i < list.size(); i++) {
                    FileSizeLoader fileSizeLoader = new FileSizeLoader();
                    fileSizeLoader.loadFileSize(list.get(i).getLabel(), getActivity(), adapter, list, i);
                }

                videoListView.setAdapter(adapter);
                videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Checks the position against the list and the activity before using them.
                        // The record for the clicked quality is looked up again here, because its
                        // state may have changed since the drawer was bound.
                        if (position < list.size() && getActivity() != null && parseVideo != null) {
                            DownloadTask downloadTask = RecordStore.getInstance().findByLinkAndQuality(getActivity(), parseVideo.getTitle(), list.get(position).getCount());
                            onDrawerItemSelected(downloadTask, parseVideo, list, position, false);
                        }
                    }
                });

                // Closing the drawer also drops the reference, so onPause and the show methods do
                // not touch a dismissed drawer.
                contentView.findViewById(R.id.download_drawer).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listDrawer != null) {
                            listDrawer.dismissAllowingStateLoss();
                            listDrawer = null;
                        }
                    }
                });

                // A listener, even an empty one, makes the view clickable, so taps on the video
                // info area are consumed and do nothing.
                contentView.findViewById(R.id.video_info).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }
        });

        // Any exception from showing the drawer is printed, and no drawer appears.
        try {
            listDrawer.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a drawer with exactly two rows for the same link. Row 0 is the file type 4 entry and
     * row 1 the file type 1 entry, and both use the first variant's label as their URL.
     */
    private void showGifListDrawer(final DownloadTask parseVideo) {
        if (getActivity() == null) {
            return;
        }

        if (listDrawer != null && listDrawer.isVisible()) {
            listDrawer.dismissAllowingStateLoss();
        }
        listDrawer = BottomListDrawer.create(getActivity().getSupportFragmentManager());
        listDrawer.setLayoutRes(R.layout.video_list_drawer);
        listDrawer.setDimAmount(0.4f);
        listDrawer.setViewListener(new BottomListDrawer.ViewListener() {
            @Override
            public void bindView(View contentView) {
                // An empty variant list returns here, before the get(0) calls below could throw.
                if (parseVideo == null || variants.isEmpty()) {
                    return;
                }

                bindDrawerHeader(contentView, parseVideo);

                final ArrayList<ItemInfo> list = new ArrayList<>();
                ListView videoListView = contentView.findViewById(R.id.video_list);
                final VideoListAdapter adapter = new VideoListAdapter(getActivity(), list);

                // The row built with 4 is marked finished when the record found by this link and
                // file type 4 has progress 2.
                final ItemInfo gifInfo = new ItemInfo(variants.get(0).getLabel(), 0, 4);
                DownloadTask downloadGif = RecordStore.getInstance().findByLinkAndFileType(getActivity(), parseVideo.getTitle(), 4);
                gifInfo.setSelected(downloadGif != null && downloadGif.getProgress() == 2);

                try {
                    // For a finished GIF row, the size comes from the length of the first saved
                    // file on disk rather than from the network. Any error reading it is printed,
                    // and the size is left unset.
                    if (gifInfo.isSelected() && downloadGif != null && downloadGif.getImages() != null && downloadGif.getImages().size() > 0) {
                        gifInfo.setFileSize((int) downloadGif.getImages().get(0).getFile(getActivity()).length());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                list.add(gifInfo);

                final ItemInfo videoInfo = new ItemInfo(variants.get(0).getLabel(), 0, 1);
                DownloadTask downloadVideo = RecordStore.getInstance().findByLinkAndFileType(getActivity(), parseVideo.getTitle(), 1);
                videoInfo.setSelected(downloadVideo != null && downloadVideo.getProgress() == 2);
                list.add(videoInfo);

                // Only row 1 gets an asynchronous size lookup, because row 0 either already has
                // its on-disk size or has none.
                FileSizeLoader fileSizeLoader = new FileSizeLoader();
                fileSizeLoader.loadFileSize(list.get(1).getLabel(), getActivity(), adapter, list, 1);

                videoListView.setAdapter(adapter);
                videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Looks the record up by the row's index used as a file type, so row 0
                        // finds type 4 and row 1 finds type 1. The isGif flag is passed as true
                        // for both.
                        if (position < list.size() && getActivity() != null && parseVideo != null) {
                            DownloadTask downloadTask = RecordStore.getInstance().findByLinkAndFileType(getActivity(), parseVideo.getTitle(), list.get(position).getIndex());
                            onDrawerItemSelected(downloadTask, parseVideo, list, position, true);
                        }
                    }
                });
            }
        });

        try {
            listDrawer.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the drawer header from the parsed video and wires its close button. Both drawers call
     * it.
     */
    final void bindDrawerHeader(View contentView, DownloadTask parseVideo) {
        ImageView imageView = contentView.findViewById(R.id.iv_image);
        CircleImageView ivLogo = contentView.findViewById(R.id.iv_logo);
        TextView tvName = contentView.findViewById(R.id.tv_name);
        TextView tvDescription = contentView.findViewById(R.id.tv_description);
        TextView tvDuration = contentView.findViewById(R.id.tv_duration);

        AppUtil.loadPreview(getActivity(), parseVideo, imageView);
        AppUtil.loadLogo(getActivity(), parseVideo.getThumbnailUrl(), ivLogo);
        tvName.setText(parseVideo.getShareUrl());
        tvDescription.setText(parseVideo.getTwitterText());
        // The duration appears only for a positive length. Otherwise the view keeps the layout's
        // own visibility.
        if (parseVideo.getVideoLength() > 0) {
            tvDuration.setVisibility(View.VISIBLE);
            tvDuration.setText(AppUtil.formatDuration(parseVideo.getVideoLength()));
        }

        // Closing through the header also sets listDrawer to null, as the close handler in the
        // video drawer does.
        contentView.findViewById(R.id.download_drawer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listDrawer != null) {
                    listDrawer.dismissAllowingStateLoss();
                    listDrawer = null;
                }
            }
        });

        contentView.findViewById(R.id.video_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Resolves a link into variants and then offers them or starts downloading. It needs storage
     * permission first. The null callback means a denied request does not retry from here, while
     * handleUrl passes its own retry.
     */
    private void checkUrl(final String url) {
        if (getActivity() != null && PermissionHelper.ensureStoragePermission(getActivity(), null)) {
            // A second request for the link already being checked is dropped while that check is
            // running.
            if (!TextUtils.isEmpty(lastUrl) && lastUrl.equals(url)) {
                return;
            }

            lastUrl = url;
            // The progress dialog is dismissed in the callback only while the fragment still has
            // an activity.
            ProgressHelper.showProgress(getActivity(), getString(R.string.checking_url), true);

            VideoLinkResolver.fetchVideoInfo(getActivity(), url, new VideoLinkResolver.ResultCallback() {
                @Override
                public void onResult(VideoInfo info) {
                    // Resets before anything else, so the same link can be checked again even when
                    // the result is empty or the fragment has gone.
                    lastUrl = "";
                    if (getActivity() == null) {
                        return;
                    }

                    ProgressHelper.dismissProgressSafely(getActivity());
                    if (info == null) {
                        return;
                    }

                    // An empty or missing variant list gets the not-found toast instead.
                    if (info.variants != null && !info.variants.isEmpty()) {
                        variants.clear();
                        DownloadTask parseVideo = new DownloadTask();
                        // The source link is stored as the title, because the drawers later find
                        // existing records by this title together with quality or file type.
                        parseVideo.setTitle(url);
                        parseVideo.setFileName(info.fileName);
                        parseVideo.setThumbnailUrl(info.thumbnailUrl);
                        parseVideo.setShareUrl(info.shareUrl);
                        parseVideo.setScreenName(info.screenName);
                        parseVideo.setTwitterText(info.twitterText);
                        parseVideo.setCreateTime(System.currentTimeMillis());
                        variants.addAll(info.variants);
                        parseVideo.setVideoLength(info.videoLength);
                        parseVideo.setStatus(info.status);
                        // Status 0 opens the quality drawer and status 1 opens the two-row drawer.
                        // Any other status downloads all variants at once, without asking.
                        if (parseVideo.getStatus() == 0 && variants.size() > 0) {
                            showVideoListDrawer(parseVideo);
                        } else if (parseVideo.getStatus() == 1 && variants.size() > 0) {
                            showGifListDrawer(parseVideo);
                        } else if (variants.size() > 0) {
                            twitterLayout.setVisibility(View.VISIBLE);
                            AppUtil.loadPreview(getActivity(), parseVideo, thumbnailImage);
                            AppUtil.loadLogo(getActivity(), parseVideo.getThumbnailUrl(), logoImage);
                            nameText.setText(info.shareUrl);
                            descriptionText.setText(info.twitterText);
                            List<DownloadTask.Attachment> data = new ArrayList<>();
                            // Each variant becomes one attachment, with the variant's index as its
                            // type and a unique file name derived from its URL and the share URL.
                            for (int i = 0; i < variants.size(); i++) {
                                DownloadTask.Attachment attachment = parseVideo.new Attachment();
                                attachment.setUrl(variants.get(i).getLabel());
                                attachment.setType(variants.get(i).getIndex());
                                attachment.setName(AppVersionProvider.buildUniqueFileName(getActivity(), variants.get(i).getLabel(), parseVideo.getShareUrl(), false));
                                data.add(attachment);
                            }
                            // Marks the task as in progress before it is started, matching the
                            // value onDownloadUpdate uses while a download runs.
                            parseVideo.setProgress(1);
                            parseVideo.setImages(data);
                            AppUtil.startDownload(getActivity(), parseVideo, true);
                            currentVideo = parseVideo;
                            showSavedPath();

                            progressBar.setVisibility(View.VISIBLE);
                            progressBar.setProgress(0);
                            playIcon.setVisibility(View.GONE);
                        }
                    } else {
                        Toaster.showToastResource(getActivity(), R.string.no_twitter, 2);
                    }
                }
            });
        }
    }

    /**
     * Acts on a drawer row. A finished record is opened, or restarted when its file is gone. A
     * missing record starts a new download and updates the card. A record in any other state
     * switches to the home tab. In every case the drawer is then closed.
     */
    final void onDrawerItemSelected(DownloadTask downloadTask, DownloadTask parseVideo,
                                          ArrayList<ItemInfo> list, int position, boolean isGif) {
        boolean showAd = false;
        if (downloadTask != null && downloadTask.getProgress() == 2) {
            // Status 3 counts as openable without checking the first attachment's file. Otherwise
            // that file must exist, and a missing file leads to a restart.
            if (downloadTask.getStatus() == 3 || downloadTask.getImages().get(0).getFile(getActivity()).exists()) {
                AppUtil.openMedia(getActivity(), downloadTask);
                // After opening the media, message 0 switches to the downloads tab 800 ms later.
                handler.sendEmptyMessageDelayed(0, 800);
            } else {
                AppUtil.restartDownload(getActivity(), downloadTask);
            }
        } else if (downloadTask == null) {
            List<DownloadTask.Attachment> attachments = new ArrayList<>();
            DownloadTask.Attachment attachment = parseVideo.new Attachment();
            attachment.setUrl(list.get(position).getLabel());
            attachment.setName(AppVersionProvider.buildUniqueFileName(getActivity(), list.get(position).getLabel(), parseVideo.getShareUrl(), isGif));
            attachments.add(attachment);
            // A second, cover attachment is added when the cover setting is on, unless the row's
            // index is 4. Its URL is the task's file name value.
            if (AppSettings.getInstance(getActivity()).isDownloadCover() && list.get(position).getIndex() != 4) {
                DownloadTask.Attachment coverAttachment = parseVideo.new Attachment();
                coverAttachment.setUrl(parseVideo.getFileName());
                coverAttachment.setName(AppVersionProvider.buildUniqueFileName(getActivity(), parseVideo.getFileName(), parseVideo.getShareUrl(), isGif));
                attachments.add(coverAttachment);
            }
            parseVideo.setImages(attachments);
            parseVideo.setProgress(1);
            // The row's count becomes the task's sort order. For a quality row that is the same
            // count used to sort the drawer.
            parseVideo.setSortOrder(list.get(position).getCount());
            twitterLayout.setVisibility(View.VISIBLE);
            // For a GIF drawer row, the task's status is overwritten with the row's index, 4 or 1.
            if (isGif) {
                parseVideo.setStatus(list.get(position).getIndex());
            }
            AppUtil.startDownload(getActivity(), parseVideo, true);
            currentVideo = parseVideo;
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            playIcon.setVisibility(View.GONE);

            showSavedPath();
            AppUtil.loadPreview(getActivity(), parseVideo, thumbnailImage);
            AppUtil.loadLogo(getActivity(), parseVideo.getThumbnailUrl(), logoImage);
            nameText.setText(parseVideo.getShareUrl());
            descriptionText.setText(parseVideo.getTwitterText());

            // Only the branch that starts a new download allows an ad.
            showAd = true;
        } else if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).selectTab(((MainActivity)getActivity()).homeTab);
        }

        if (listDrawer != null) {
            try {
                listDrawer.dismissAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            listDrawer = null;
        }

        // Tries three ad sources in a fixed order and shows the first one that is loaded. When
        // none is loaded, nothing is shown.
        if (showAd && RemoteConfig.isDownloadAdEnabled(getActivity())) {
            if (AdManager.getInstance().isLoaded(getActivity())) {
                AdManager.getInstance().show(getActivity(), null);
            } else if (InterstitialAdLoader.getInstance().isLoaded(getActivity())) {
                InterstitialAdLoader.getInstance().showAd(getActivity());
            } else if (RewardAdLoader.getInstance().isLoaded(getActivity())) {
                RewardAdLoader.getInstance().showAd(getActivity());
            }
        }
    }

    /**
     * Entry point for a link from the clipboard, a paste or the input box. The keyboard is hidden
     * before the link is judged.
     */
    private void handleUrl(final String url) {
        if (getActivity() == null || !isAdded()) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard that was opened for the input box.
        imm.hideSoftInputFromWindow(urlInput.getWindowToken(), 0);

        if (ShareHelper.isSupportedUrl(getActivity(), url)) {
            urlInput.setText(url);

            DownloadTask downloadTask = RecordStore.getInstance().findByFatherLink(getActivity(), url);
            // A record for this link with status 2 or 3 gets the already-downloaded toast, and no
            // new check starts.
            if (downloadTask != null && (downloadTask.getStatus() == 2 || downloadTask.getStatus() == 3)) {
                Toaster.showToastText(getActivity(), getString(R.string.lib_have_download), 1, 0);
            } else if (PermissionHelper.ensureStoragePermission(getActivity(), new PermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {
                    checkUrl(url);
                }
            })) {
                checkUrl(url);
            }

            // Any record found for the link is put on the card, whether or not a new check
            // started.
            if (downloadTask != null) {
                showCurrentVideo(downloadTask);
            }
        } else if (TextUtils.isEmpty(url)) {
            Toaster.showToastResource(getActivity(), R.string.no_content_in_clipboard, 2);
        } else {
            urlInput.setText(url);
            // Unsupported text stays in the box in red. pasteFromClipboard and
            // checkClipboardOnResume reset the colour before the next link.
            urlInput.setTextColor(getResources().getColor(R.color.red));
            Toaster.showToastResource(getActivity(), R.string.link_not_supported, 2);
        }
    }

    /**
     * Reads a link from the clipboard and passes it to handleUrl. A null result and the literal
     * text "null" are both ignored.
     */
    private void pasteFromClipboard() {
        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        String clipboardText = AppUtil.getClipboardUrl(getActivity(), cmb);
        if (clipboardText != null && !clipboardText.equals("null")) {
            urlInput.setTextColor(AppUtil.getThemeColor(getActivity(), R.attr.textColor));

            handleUrl(clipboardText);
        }
    }

    /**
     * Only the task on the card is affected. Its play icon comes back, and its progress and status
     * are set to 2 and 1.
     */
    public void onDownloadCancelled(long taskId) {
        if (currentVideo != null && taskId == currentVideo.getTaskId()) {
            progressBar.setVisibility(View.GONE);
            playIcon.setVisibility(View.VISIBLE);
            currentVideo.setProgress(2);
            currentVideo.setStatus(1);
        }
    }

    public void onDownloadFailed(DownloadJob downloadJob) {
        // Reads the task id and attachment index that the download job carries as extras. The same
        // two keys are read in onDownloadUpdate.
        long taskId = (Long) downloadJob.getExtra(1001);
        int index = (Integer) downloadJob.getExtra(1002);

        // The index must fall within the task's attachments, so a callback for an attachment the
        // task no longer has is ignored.
        if (currentVideo != null && taskId == currentVideo.getTaskId() && currentVideo.getImages() != null && index < currentVideo.getImages().size()) {
            progressBar.setVisibility(View.GONE);
            errorIcon.setVisibility(View.VISIBLE);
            // Progress 3 is the value the card click handler treats as failed, and tapping the
            // card then retries the download.
            currentVideo.setProgress(3);
        }
    }

    /**
     * Hides the like card and saves the dismissed flag, so showLikePrompt never shows it again.
     */
    public void hideLikeCard() {
        if (getContext() != null) {
            likeOrNotCard.setVisibility(View.GONE);
            AppSettings.getInstance(getContext()).setHaveShowAsk(true);
            AppSettings.getInstance(getContext()).save(getContext());
        }
    }

    /**
     * Gives callers the input box's window token, for example to hide the keyboard. It needs the
     * view to exist.
     */
    public IBinder getInputToken() {
        return urlInput.getWindowToken();
    }

    /**
     * Updates the card from one attachment's progress. completed forces that attachment to 100,
     * whatever its byte counts say.
     */
    public void onDownloadUpdate(Context context, DownloadJob downloadJob, boolean completed) {
        long taskId = (Long) downloadJob.getExtra(1001);
        int index = (Integer) downloadJob.getExtra(1002);

        // When the card has no task, for example after the fragment was recreated, the task is
        // loaded from the store by id, so updates for it are shown again.
        if (currentVideo == null && context != null) {
            currentVideo = RecordStore.getInstance().findById(context, taskId);
        }

        if (currentVideo != null && taskId == currentVideo.getTaskId() && currentVideo.getImages() != null && index < currentVideo.getImages().size()) {
            // A zero total sets the percentage to 0 instead of dividing. Otherwise the percentage
            // is downloaded size * 100 / total size; for example, 250 of 1000 gives 25.
            if (downloadJob.getTotalSize() == 0) {
                currentVideo.getImages().get(index).setPercentage(0);
            } else {
                if (completed) {
                    currentVideo.getImages().get(index).setPercentage(100);
                } else {
                    currentVideo.getImages().get(index).setPercentage((int) (downloadJob.getDownloadedSize() * 100 / downloadJob.getTotalSize()));
                }
            }

            // The card shows the combined progress from AppUtil.getAverageProgress, not the
            // progress of the attachment that just reported.
            int currentProgress = AppUtil.getAverageProgress(currentVideo);
            if (currentProgress == 100) {
                // At 100, a task with status 4 keeps its current card state. Any other task shows
                // the play icon, gets progress 2 and may show the like prompt.
                if (currentVideo.getStatus() != 4) {
                    progressBar.setVisibility(View.GONE);
                    playIcon.setVisibility(View.VISIBLE);
                    currentVideo.setProgress(2);
                    showLikePrompt();
                }
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(currentProgress);
                playIcon.setVisibility(View.GONE);
                errorIcon.setVisibility(View.GONE);
                // Any running update hides the error icon and sets progress back to 1, so a
                // download that resumed after a failure leaves the failed state.
                currentVideo.setProgress(1);
            }

            // A task that reports failure reloads its preview image on the card.
            if (currentVideo.isFailed()) {
                AppUtil.loadPreview(getActivity(), currentVideo, thumbnailImage);
            }
        }
    }

    /**
     * Puts the given task on the card and starts it straight away, hiding the download card. The
     * progress bar always restarts at 0.
     */
    public void showVideo(DownloadTask download) {
        twitterLayout.setVisibility(View.VISIBLE);
        downloadCard.setVisibility(View.GONE);

        AppUtil.startDownload(getActivity(), download, true);
        currentVideo = download;
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        playIcon.setVisibility(View.GONE);

        showSavedPath();
        AppUtil.loadPreview(getActivity(), download, thumbnailImage);
        AppUtil.loadLogo(getActivity(), download.getThumbnailUrl(), logoImage);
        nameText.setText(download.getShareUrl());
        descriptionText.setText(download.getTwitterText());
    }

    /**
     * Loads the backup native ad into its slot. It does nothing before the view exists or after
     * the fragment is detached.
     */
    public void refreshNativeAd() {
        if (getActivity() != null && nativeAdLayout != null) {
            BackupAdLoader.getInstance().loadAd(getActivity(), nativeAdLayout);
        }
    }

    /**
     * Shows a stored task on the card without starting it. A null task, or the task already shown,
     * returns at once, so repeated events do not reload the images.
     */
    public void showCurrentVideo(DownloadTask download) {
        if (download == null) {
            return;
        }

        if (currentVideo != null && currentVideo.getTaskId() == download.getTaskId()) {
            return;
        }

        currentVideo = download;
        twitterLayout.setVisibility(View.VISIBLE);

        showSavedPath();

        AppUtil.loadPreview(getActivity(), currentVideo, thumbnailImage);
        AppUtil.loadLogo(getActivity(), currentVideo.getThumbnailUrl(), logoImage);
        nameText.setText(currentVideo.getShareUrl());
        descriptionText.setText(currentVideo.getTwitterText());

        // Progress 2 shows the play icon and progress 3 the error icon. Any other value shows the
        // progress bar, which keeps its previous value.
        if (download.getProgress() == 2) {
            playIcon.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else if (download.getProgress() == 3) {
            errorIcon.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            playIcon.setVisibility(View.GONE);

            progressBar.setVisibility(View.VISIBLE);
        }

        EventLogger.recordEvent(getActivity(), "HomeFragment", "show Downloaded");
    }

    /**
     * Shows conversion progress for the task on the card. At 100 the card switches to the finished
     * state, as a completed download does.
     */
    public void onConvertProgress(long taskId, int progress) {
        if (currentVideo != null && taskId == currentVideo.getTaskId()) {
            if (progress == 100) {
                progressBar.setVisibility(View.GONE);
                playIcon.setVisibility(View.VISIBLE);
                // Renames the first attachment's file name by replacing every ".mp4" with ".gif",
                // so "clip.mp4" becomes "clip.gif". It expects the task to have at least one
                // attachment.
                currentVideo.getImages().get(0).setName(currentVideo.getImages().get(0).getName().replace(".mp4", ".gif"));
                currentVideo.setProgress(2);
                showLikePrompt();
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
                playIcon.setVisibility(View.GONE);
                errorIcon.setVisibility(View.GONE);
                currentVideo.setProgress(1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (getActivity() == null) {
            return;
        }

        // The clicked view is identified by its id, because this one listener is set on every
        // button in onCreateView.
        switch (v.getId()) {
            case R.id.how_to_download:
                // One button serves two roles. While its label reads how_to_up it opens the guide,
                // and otherwise it checks the typed link. The text watcher in onCreateView
                // switches the label.
                if (TextUtils.equals(checkUrlText.getText(), getString(R.string.how_to_up))) {
                    getActivity().startActivity(new Intent(getActivity(), HowtoActivity.class));
                    EventLogger.recordEvent(getActivity(), "HomeFragment", "click howto");
                } else {
                    CharSequence typedUrl = urlInput.getText();
                    if (typedUrl != null && !typedUrl.equals("null") && !typedUrl.equals("")) {
                        handleUrl(typedUrl.toString());
                    }

                    EventLogger.recordEvent(getActivity(), "HomeFragment", "click checkUrl");
                }
                break;
            case R.id.paste:
                EventLogger.recordEvent(getActivity(), "HomeFragment", "click paste");
                pasteFromClipboard();
                break;
            case R.id.twitter_layout:
                EventLogger.recordEvent(getActivity(), "HomeFragment", "click play");
                // For a finished task, a missing first file is downloaded again unless the status
                // is 3. Otherwise the media opens and the downloads tab is selected 300 ms later.
                if (currentVideo != null && currentVideo.getProgress() == 2) {
                    if (currentVideo.getStatus() != 3 && !currentVideo.getImages().get(0).getFile(getActivity()).exists()) {
                        AppUtil.restartDownload(getActivity(), currentVideo);
                    } else {
                        AppUtil.openMedia(getActivity(), currentVideo);
                        handler.sendEmptyMessageDelayed(0, 300);
                    }
                } else if (currentVideo != null && currentVideo.getProgress() == 3) {
                    int currentProgress = AppUtil.getAverageProgress(currentVideo);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(currentProgress);
                    errorIcon.setVisibility(View.GONE);
                    currentVideo.setProgress(1);
                    DownloadQueue.getInstance().enqueueDownloads(getActivity(), currentVideo);
                } else if (currentVideo != null && (currentVideo.getProgress() == 1 || currentVideo.getProgress() == 4)) {
                    Toaster.showToastResource(getActivity(), R.string.downloading, 1);
                } else if (currentVideo != null && currentVideo.getProgress() == 5) {
                    Toaster.showToastResource(getActivity(), R.string.format_is_not_supported, 2);
                }
                break;
            case R.id.iv_logo:
                EventLogger.recordEvent(getActivity(), "HomeFragment", "click logo");
                // Opens the author's profile for the task on the card.
                ShareHelper.openAuthorProfile(getActivity(), currentVideo);
                break;
            case R.id.iv_home_close:
                likeOrNotCard.setVisibility(View.GONE);
                // Closing the like card saves the flag, just as hideLikeCard does.
                AppSettings.getInstance(getActivity()).setHaveShowAsk(true);
                AppSettings.getInstance(getActivity()).save(getActivity());
                break;
            case R.id.iv_home_yes:
                // Both feedback buttons cast the host to MainActivity, so they need that activity.
                new RatePrompter().showPrompt((MainActivity) getActivity(), true, 1000);
                EventLogger.recordEvent(getActivity(), "hm_feedback_yes_click", "1");
                break;
            case R.id.iv_home_no:
                FeedbackDialog.show((MainActivity) getActivity());
                EventLogger.recordEvent(getActivity(), "hm_feedback_no_click", "1");
                break;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters that need a parent are not applied to
        // the root view.
        View view = inflater.inflate(R.layout.fragment_home, null);
        // Registration here is paired with the unregister in onDestroy; a recreated view finds it
        // registered already.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        urlInput = view.findViewById(R.id.url);
        savedPathText = view.findViewById(R.id.tv_tip_saved);
        checkUrlText = view.findViewById(R.id.tv_check_url);
        if (AppUtil.isNightMode(getContext())) {
            checkUrlText.setBackgroundResource(R.drawable.check_url_bg);
        }
        emptyText = view.findViewById(R.id.tv_empty);
        view.findViewById(R.id.how_to_download).setOnClickListener(this);
        view.findViewById(R.id.paste).setOnClickListener(this);

        twitterLayout = view.findViewById(R.id.twitter_layout);
        twitterLayout.setOnClickListener(this);

        downloadCard = view.findViewById(R.id.home_download_card);
        thumbnailImage = view.findViewById(R.id.iv_image);
        logoImage = view.findViewById(R.id.iv_logo);
        logoImage.setOnClickListener(this);
        nameText = view.findViewById(R.id.tv_name);
        descriptionText = view.findViewById(R.id.tv_description);

        likeOrNotCard = view.findViewById(R.id.home_like_or_not);
        doYouLikeText = view.findViewById(R.id.tv_do_you_like);
        view.findViewById(R.id.iv_home_close).setOnClickListener(this);
        view.findViewById(R.id.iv_home_no).setOnClickListener(this);
        view.findViewById(R.id.iv_home_yes).setOnClickListener(this);

        progressBar = view.findViewById(R.id.progressBar);
        playIcon = view.findViewById(R.id.iv_play);
        errorIcon = view.findViewById(R.id.iv_error);
        nativeAdLayout = view.findViewById(R.id.native_ad_layout);

        // Changes only the check button's label. Empty text shows the how-to label and a supported
        // link shows the check label, while any other text leaves the label as it was.
        urlInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String url = s.toString();
                if (checkUrlText != null && emptyText != null) {
                    if (TextUtils.isEmpty(url)) {
                        checkUrlText.setText(getString(R.string.how_to_up));
                        emptyText.setText(getString(R.string.how_to_up));
                    } else if (ShareHelper.isSupportedUrl(getActivity(), url)) {
                        checkUrlText.setText(getString(R.string.check_url));
                        emptyText.setText(getString(R.string.check_url));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        urlInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done key sends the typed text to handleUrl, and returning true consumes the
                // action. Other actions return false, so the default handling runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String typedUrl = urlInput.getText().toString();
                    if (typedUrl != null && !typedUrl.equals("null")) {
                        handleUrl(typedUrl);
                    }
                    return true;
                }
                return false;
            }
        });

        // Shows the like card on creation when its conditions already hold.
        showLikePrompt();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the EventBus registration made in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AdLoadEvent event) {
        if (event == null || getActivity() == null) {
            return;
        }

        // Ad event type 0 loads the backup ad. Type 3 loads the native ad only when no backup ad
        // is loaded, and other types are ignored.
        if (event.type == 0) {
            BackupAdLoader.getInstance().loadAd(getActivity(), nativeAdLayout);
        } else if (event.type == 3 && !BackupAdLoader.getInstance().isLoaded()) {
            NativeAdLoader.getInstance().loadAd(getActivity(), nativeAdLayout);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing focus and dismissing a visible drawer can throw while the fragment pauses, so
        // any exception is printed. The drawer reference is kept.
        try {
            urlInput.clearFocus();

            if (listDrawer != null && listDrawer.isVisible()) {
                listDrawer.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides on resume whether to use the clipboard. A flagged clip goes through the normal paste
     * path, and then the flag and the pending text are reset.
     */
    public void checkClipboardOnResume() {
        if (getActivity() == null) {
            return;
        }

        if (AppState.clipUrlDetected) {
            pasteFromClipboard();

            AppState.clipUrlDetected = false;
            AppState.pendingText = "";
        } else {
            ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            String clipboardText = AppUtil.getClipboardUrl(getActivity(), cmb);
            // The input box is filled only for a supported link. Unsupported clipboard text is
            // ignored here without a toast.
            if (ShareHelper.isSupportedUrl(getActivity(), clipboardText)) {
                DownloadTask downloadTask = RecordStore.getInstance().findByFatherLink(getActivity(), clipboardText);
                boolean startCheck = true;
                // A known link shows its record. An unknown link is checked unless
                // copying is set, and in that case the input box is also left
                // untouched.
                if (downloadTask != null) {
                    showCurrentVideo(downloadTask);
                } else if (!AppState.copying) {
                    // checkUrl drops this call when the same link is already being checked, or
                    // when storage permission is missing.
                    checkUrl(clipboardText);
                } else {
                    startCheck = false;
                }

                if (startCheck) {
                    try {
                        urlInput.setText(clipboardText);
                        urlInput.setTextColor(AppUtil.getThemeColor(getActivity(), R.attr.textColor));
                        urlInput.clearFocus();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // copying lasts for a single resume and is cleared whether or not it was
            // used.
            AppState.copying = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PasteEvent event) {
        // Treats a paste request from elsewhere in the app exactly like a tap on the paste button.
        pasteFromClipboard();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadAddedEvent event) {
        // A newly added download appears on the card unless it is already the task shown.
        if (event != null && event.task != null) {
            showCurrentVideo(event.task);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadRemovedEvent event) {
        // Clears the card when its task is removed. Later progress callbacks for that id then find
        // no match, until onDownloadUpdate loads a task by id again.
        if (currentVideo != null && currentVideo.getTaskId() == event.taskId) {
            currentVideo = null;
            twitterLayout.setVisibility(View.GONE);
        }
    }
}
