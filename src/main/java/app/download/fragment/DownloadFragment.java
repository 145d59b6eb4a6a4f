/*
 * Shows the download history as a paged list that grows as the user scrolls. It keeps it in step
 * with download, conversion, ad and network events received over EventBus. Rows come from
 * RecordStore into the shared items list, which the adapter also reads, so each change to that
 * list is followed by notifyDataSetChanged. Download and conversion callbacks find rows by task id
 * and update their progress, percentage and stored record. A selection mode, which reuses each
 * task's finished flag as its selected flag, drives the toolbar title and bulk deletion on a
 * background thread, whose end is reported back through the handler.
 */
package app.download.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;

import app.adapter.DownloadListAdapter;

import ads.NativeAdLoader;

import convert.GifConverter;

import app.downloader.DownloadJob;

import app.event.AdLoadEvent;
import app.event.DownloadAddedEvent;
import app.event.DownloadRemovedEvent;
import app.event.DownloadsChangedEvent;
import app.event.NetworkChangedEvent;

import app.download.DownloadTask;

import app.db.RecordStore;

import app.util.AppUtil;
import app.util.DownloadQueue;
import app.util.ErrorReporter;
import app.util.EventLogger;
import app.util.NetworkUtils;
import app.util.PermissionHelper;
import app.util.ProgressHelper;
import app.util.ShareHelper;
import app.util.Toaster;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import twitter.downloader.twitterdownloader.activity.MainActivity;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

public class DownloadFragment extends OptionsMenuFragment{
    /**
     * Shared with the adapter; every add, remove or row change must be followed by
     * notifyDataSetChanged for the list to redraw.
     */
    private ArrayList<DownloadTask> items;
    private DownloadListAdapter adapter;
    private View scrollView;
    private ImageView emptyImage;
    private TextView shareOpenTwitterText;
    private TextView shareToText;
    private TextView copyOpenTwitterText;
    private TextView openDownloaderText;
    private TextView twitterText;


    /**
     * Zero-based page of records last requested by appendNewItems; it only grows when a scroll
     * ends at the bottom of the list.
     */
    private int pageIndex;
    private final int pageSize=8;
    /**
     * Set by onScroll when the last row is visible, read when scrolling stops to decide whether to
     * load the next page.
     */
    private boolean atListEnd = false;

    private LinearLayout adLayout;

    private final int refreshMessage = 1;
    /**
     * Created on the thread that builds the fragment, so messages from the delete thread are
     * handled there. On refreshMessage it dismisses the progress dialog and reloads the current
     * page, but only once a view has built the adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == refreshMessage) {
                ProgressHelper.dismissProgressSafely(getContext());
                if (adapter != null) {
                    appendNewItems();
                    updateEmptyState();
                }
            }
        }
    };

    public DownloadFragment() {
        items = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Event registration, the initial load and all view wiring happen here, so every handler
        // below assumes this method has run.
        View root = inflater.inflate(R.layout.fragment_download, null);
        // The fragment outlives its view, so a recreated view finds it registered already.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        items.clear();
        // Reassigning items means the adapter built below must be created after this line to share
        // the same list. A recreated view lists every page loaded so far.
        items = RecordStore.getInstance().listRecords(getActivity(),pageSize*(pageIndex+1),0);
        try {
            // Scans the loaded rows whose progress is 1, which is the value set while a download
            // is running.
            for (int i = 0; i < this.items.size(); i++) {
                if (items.get(i).getProgress() == 1) {
                    // Rows with status 4 are dropped from the list and from the store, their
                    // partial gif and mp4 files are deleted, and the task is handed back to
                    // MainActivity with its first image renamed to the mp4 name and its percentage
                    // reset. Any other running row is queued again.
                    if (items.get(i).getStatus() == 4) {
                        // Taken out of the list here, since no adapter is there yet to drop
                        // the row on DownloadRemovedEvent.
                        DownloadTask task = items.remove(i--);
                        // The record is deleted before showItem runs, so the task is no longer in
                        // the store when MainActivity receives it.
                        RecordStore.getInstance().deleteRecord(getActivity(), task.getTaskId());
                        EventBus.getDefault().post(new DownloadRemovedEvent(task.getTaskId()));
                        task.getImages().get(0).setPercentage(0);
                        File gifFile = new File(task.getSavePath(), task.getImages().get(0).getName());
                        gifFile.delete();
                        String mp4Name = task.getImages().get(0).getName().replace(".gif", ".mp4");
                        task.getImages().get(0).setName(mp4Name);
                        File mp4File = new File(task.getSavePath(), mp4Name);
                        mp4File.delete();
                        ((MainActivity) getActivity()).showItem(task);
                    } else {
                        DownloadQueue.getInstance().enqueueDownloads(getContext(), items.get(i));
                    }
                }
            }

        }catch (Exception e){
            // Any exception, such as a task with no images, stops the scan there, and the rows
            // after it are left as loaded.
            e.printStackTrace();
        }

       ListView downloadList = root.findViewById(R.id.download_list);
        scrollView = root.findViewById(R.id.download_scroll);
        emptyImage = root.findViewById(R.id.tv_empty);
        shareOpenTwitterText = root.findViewById(R.id.tv_share_open_twitter);
        shareToText = root.findViewById(R.id.tv_share_to);
        copyOpenTwitterText = root.findViewById(R.id.tv_copy_open_twitter);
        openDownloaderText = root.findViewById(R.id.tv_open_downloader);
        twitterText = root.findViewById(R.id.tv_twitter);

        twitterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) {
                    return;
                }
                EventLogger.recordEvent(getActivity(), "DownloadFragment", "click twitter");
                // If ensureStoragePermission returns false, the app is opened only from onGranted.
                // If it returns true, the app opens right away on the next line.
                if (!PermissionHelper.ensureStoragePermission(getActivity(), new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        ShareHelper.openApp(getActivity());
                    }
                }))
                    return;
                ShareHelper.openApp(getActivity());
            }
        });

        View emptyView = root.findViewById(R.id.empty_layout);
        // The list view shows empty_layout by itself when the adapter has no rows.
        downloadList.setEmptyView(emptyView);
        adapter = new DownloadListAdapter(this,items);
        downloadList.setAdapter(adapter);
        downloadList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click may land on a position that is gone after a reload or deletion, so
                // out-of-range taps are ignored.
                if (position >= items.size() || getActivity() == null || adapter == null) {
                    return;
                }
                // modeNormal means normal taps act on the download; otherwise a tap toggles
                // the row's selection, which is stored in the finished flag.
                if (selectionMode == modeNormal) {
                    // For progress 2, the media opens if the status is 3 or the first image's file
                    // is on disk. Otherwise the download is started again.
                    if(items.get(position).getProgress()==2){
                        if(items.get(position).getStatus()==3||items.get(position).getImages().get(0).getFile(getActivity()).exists()){
                            AppUtil.openMedia(getActivity(),items.get(position));
                        }else{
                            AppUtil.restartDownload(getActivity(),items.get(position));
                        }
                    }else if(items.get(position).getProgress()==3){
                        DownloadTask downloadTask=items.get(position);
                        downloadTask.setProgress(1);
                        if(adapter!=null) {
                            adapter.notifyDataSetChanged();
                        }
                        DownloadQueue.getInstance().enqueueDownloads(getActivity(),items.get(position));
                    }else if(items.get(position).getProgress()==1||items.get(position).getProgress()==4){
                        Toaster.showToastResource(getActivity(),R.string.downloading,1);
                    }else if(items.get(position).getProgress()==5){
                        Toaster.showToastResource(getActivity(),R.string.format_is_not_supported,2);
                    }
                } else {
                    items.get(position).setFinished(!items.get(position).isFinished());
                    updateToolbar(true);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        downloadList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                EventLogger.recordEvent(getActivity(),"DownloadFragment","long press");
                // The pressed row is marked selected before startSelection, so the toolbar count
                // starts at 1.
                DownloadTask task = items.get(position);
                task.setFinished(true);
                startSelection();
                return true;
            }
        });

        downloadList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Each idle stop at the bottom moves to the next page. appendNewItems steps
                // pageIndex back if that page is empty.
                if (atListEnd && (scrollState == SCROLL_STATE_IDLE)) {
                    pageIndex++;
                    appendNewItems();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True only when the last visible position reaches totalItemCount. With 8 rows of
                // which 5 are visible from row 3, 3 + 5 = 8 and the flag is set.
                atListEnd = (firstVisibleItem + visibleItemCount) == totalItemCount;
            }
        });

        // adCardView is the view hideBanner and showBanner toggle. adLayout is where
        // NativeAdLoader puts an ad when AdLoadEvent arrives.
        adCardView=root.findViewById(R.id.ad_cardview);
        adLayout = root.findViewById(R.id.ad_layout);

        // Chooses between the empty guidance screen and the list for the rows just loaded.
        updateEmptyState();
        return root;
    }

    @Override
    public void onDestroy() {
        // Unregistering here, rather than when the view is destroyed, matches registration being
        // skipped for a recreated view.
        super.onDestroy();
        // Registration happens in onCreateView, once for the fragment's life.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadAddedEvent event) {
            // Events that arrive before a view has built the adapter are dropped.
            if(items==null||adapter==null){
                return;
            }
            if(event!=null&&event.task!=null){
                // Looks for the task id in the list. i reaches items.size() only when no row
                // matches, so a repeated event never adds the task twice.
                int i=0;
                for (; i < items.size(); i++) {
                    if(items.get(i).getTaskId()==event.task.getTaskId()){
                        break;
                    }
                }
                if(i==items.size()){
                    // New downloads go to the top of the list.
                    items.add(0,event.task);
                    adapter.notifyDataSetChanged();
                    updateEmptyState();
                }
            }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadRemovedEvent event) {
        if(items==null||adapter==null){
            return;
        }
            // Only the first row with the matching id is removed.
            for (int i = 0; i < items.size(); i++) {
                if(items.get(i).getTaskId()==event.taskId){
                    items.remove(i);
                    adapter.notifyDataSetChanged();
                    updateEmptyState();
                    return;
                }
            }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AdLoadEvent event) {
        // Only ads of type 1 are shown in this fragment.
        if (event != null && event.type == 1) {
            if (getActivity() == null)
                return;
            NativeAdLoader.getInstance().showAd(getActivity(),adLayout);
            updateEmptyState();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangedEvent event) {
        if(getActivity()==null){
            return;
        }
        // When the network is back, every row with progress 1 or 3 is queued again. Rows with
        // other progress values are left as they are.
        if(NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())&&items!=null){
            for (int i = 0; i < items.size(); i++) {
                if(items.get(i).getProgress()==3||items.get(i).getProgress()==1){
                    DownloadQueue.getInstance().enqueueDownloads(getActivity(),items.get(i));
                }
            }
        }
    }

    public void onDownloadProgress(DownloadJob job,boolean fromRestore) {

        // The job carries the task id under extra key 1001 and the image index within the task
        // under key 1002.
        long taskId = (long) job.getExtra(1001);
        int index = (int) job.getExtra(1002);
        for (int i = 0; i < items.size(); i++) {
            if(taskId==items.get(i).getTaskId()){
                // A task without images, or with fewer images than the index, is skipped. The loop
                // then goes on to later rows.
                if(items.get(i).getImages()==null||index>=items.get(i).getImages().size()){
                    continue;
                }
                // A total size of 0 gives 0 percent, so the division below never divides by zero.
                if(job.getTotalSize()==0){
                    items.get(i).getImages().get(index).setPercentage(0);
                }else{
                    // The percentage is computed in long arithmetic before the cast. For example,
                    // 512 of 2048 bytes gives 51200 / 2048 = 25.
                    items.get(i).getImages().get(index).setPercentage((int)(job.getDownloadedSize()*100/job.getTotalSize()));
                }
                // The task becomes progress 2 and its record is saved only when the average over
                // all its images reaches 100 and its status is not 4. Otherwise it is kept at 1.
                if(AppUtil.getAverageProgress(items.get(i))==100&&items.get(i).getStatus()!=4) {
                    items.get(i).setProgress(2);
                    RecordStore.getInstance().updateTwitterList(getActivity(),items.get(i));
                    AppUtil.onDownloadFinished(getActivity(),items.get(i));
                    // DownloadsChangedEvent is posted and the finish is logged only when
                    // fromRestore is true.
                    if(fromRestore){
                        EventBus.getDefault().post(new DownloadsChangedEvent());
                        EventLogger.recordEvent(getActivity(),"Download Finish type",String.valueOf(items.get(i).getStatus()));
                    }
                }else{
                    items.get(i).setProgress(1);
                }
                try{
                    // With fromRestore, a status-3 task whose image name contains .mp4 is handed
                    // to GifConverter for that image. A failure there is printed and does not stop
                    // the row from being redrawn.
                    if(fromRestore&&items.get(i).getStatus()==3&& items.get(i).getImages().get(index).getName().contains(".mp4")){
                        String filePath=items.get(i).getImages().get(index).getFilePath(getActivity());
                        new GifConverter(getActivity(),filePath,items.get(i),index).start();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(adapter!=null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    /**
     * Only the first image of the task is used, whatever the index of the download. Progress 4
     * marks a conversion in progress.
     */
    public void onConvertProgress(long taskId,int percentage){

        for (int i = 0; i < items.size(); i++) {
            if(taskId==items.get(i).getTaskId()) {
                if(items.get(i).getImages()==null){
                    continue;
                }
                if(percentage==100){
                    items.get(i).setProgress(2);
                    // At 100 percent the stored name changes from .mp4 to .gif before the record
                    // is saved, so later opens and file lookups use the converted file.
                    items.get(i).getImages().get(0).setName(items.get(i).getImages().get(0).getName().replace(".mp4",".gif"));
                    RecordStore.getInstance().updateTwitterList(getActivity(), items.get(i));
                    EventBus.getDefault().post(new DownloadsChangedEvent());
                    AppUtil.onDownloadFinished(getActivity(),items.get(i));
                    AppUtil.showConvertedGif(getActivity(), items.get(i).getImages().get(0).getFilePath(getActivity()));
                    EventLogger.recordEvent(getActivity(),"mp4ToGif","convert success");
                }else{
                    items.get(i).getImages().get(0).setPercentage(percentage);
                    items.get(i).setProgress(4);
                }
                if(adapter!=null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    public void onConvertError(DownloadJob job){

        // Reads the same extras as onDownloadProgress: task id under 1001, image index under 1002.
        long taskId = (long) job.getExtra(1001);
        int index = (int) job.getExtra(1002);
        for (int i = 0; i < items.size(); i++) {
            if(taskId==items.get(i).getTaskId()) {
                if(items.get(i).getImages()==null||index>=items.get(i).getImages().size()){
                    continue;
                }
                // Progress 3 is the value that a row tap or a regained network later queues again.
                items.get(i).setProgress(3);
                if(adapter!=null) {
                    adapter.notifyDataSetChanged();
                }
                if(getActivity()!=null) {
                    ErrorReporter.logError(getActivity(),"ErrorMessage = "+items.get(i).getTitle());
                }
                break;
            }
        }
    }

    public void onConvertFailed(long taskId){

        for (int i = 0; i < items.size(); i++) {
            if(taskId==items.get(i).getTaskId()) {
                // When conversion fails, the task is marked progress 2 with status 1 and saved as
                // downloaded, so it is kept as a finished download rather than retried.
                items.get(i).setProgress(2);
                items.get(i).setStatus(1);
                if(adapter!=null) {
                    adapter.notifyDataSetChanged();
                }
                RecordStore.getInstance().markAsDownloaded(getActivity(), items.get(i));
                EventBus.getDefault().post(new DownloadsChangedEvent());
                if(getActivity()!=null) {
                    ErrorReporter.logError(getActivity(),"mp4ToGif convert failed.");
                    EventLogger.recordEvent(getActivity(),"mp4ToGif","convert failed");
                }
                break;
            }
        }
    }

    /**
     * synchronized because the handler and the scroll listener both call it. Both run on the main
     * thread here.
     */
    private synchronized void appendNewItems(){
        // Fetches a single page of pageSize records at pageIndex. The initial load in onCreateView
        // fetched pageSize*(pageIndex+1) records from page 0, for example 24 when pageIndex is 2.
        ArrayList<DownloadTask> newItems= RecordStore.getInstance().listRecords(getActivity(),pageSize,pageIndex);
        // A page past the records stays unloaded, so the next scroll asks for it again.
        if (newItems.isEmpty() && pageIndex > 0) pageIndex--;
        // skip records that are already in the list
        for (DownloadTask existingItem : items){
            for (DownloadTask newItem : newItems){
                if (existingItem.getTaskId()==newItem.getTaskId()){
                    newItems.remove(newItem);
                    break;
                }
            }
        }

        // An empty page leaves the list and adapter untouched.
        if (newItems.size()!=0) {
            items.addAll(newItems);
            adapter.notifyDataSetChanged();
        }
    }

    private void updateEmptyState(){
        // The guidance images and texts are set only while an activity is attached, since Glide
        // and getString need it. The visibility change does not.
        if(items.isEmpty()){
            scrollView.setVisibility(View.VISIBLE);
            if(getActivity()!=null) {
                Glide.with(getActivity())
                        .load(R.drawable.no_history)
                        .into(emptyImage);
                shareOpenTwitterText.setText(getActivity().getString(R.string.open_something, "Twitter"));
                shareToText.setText(getActivity().getString(R.string.share_with_app, getActivity().getString(R.string.twitter_app_name)));
                copyOpenTwitterText.setText(getActivity().getString(R.string.open_something, "Twitter"));
                openDownloaderText.setText(getActivity().getString(R.string.open_something, getActivity().getString(R.string.twitter_app_name)));
                twitterText.setText(getActivity().getString(R.string.open_something, "Twitter"));
            }
        }else{
            scrollView.setVisibility(View.GONE);
        }
    }

    //=================ToolbarLogic===========



    private View adCardView;
    public void hideBanner(){
        // Hiding the ad switches rows to the big style. showBanner does the reverse with the
        // compact style.
        adCardView.setVisibility(View.GONE);
        // rowStyle is read by the adapter when rows are rebound, so the notify must follow.
        rowStyle=rowsBig;
        adapter.notifyDataSetChanged();
        // Makes the host rebuild its options menu for the new banner state.
        getActivity().supportInvalidateOptionsMenu();
    }
    public void showBanner(){
        adCardView.setVisibility(View.VISIBLE);
        rowStyle=rowsCompact;
        adapter.notifyDataSetChanged();
        getActivity().supportInvalidateOptionsMenu();
    }


    public void toggleSelectAll(){
            int totalItems=0;
            int finishedItems=0;
            for(DownloadTask task:items){
                totalItems++;
                if(task.isFinished()){
                    finishedItems++;
                }
            }

            // When every row is selected, all are cleared. Otherwise all are selected. An empty
            // list counts as all selected, 0 of 0, so nothing changes. With 3 of 5 selected, all 5
            // become selected.
            if(totalItems==finishedItems){

                for(DownloadTask task:items){
                    task.setFinished(false);
                }
            }else{
                for(DownloadTask task:items){
                    task.setFinished(true);
                }
            }
            updateToolbar(true);
            adapter.notifyDataSetChanged();
    }


    /**
     * With action true, the title shows the selected count and a back arrow. With false, the app
     * name comes back and the up button is hidden.
     */
    public void updateToolbar(boolean action) {
        Toolbar toolbar=null;
        MainActivity mainActivity=null;
        // Only a MainActivity host with a toolbar is updated. Any other host returns without
        // changes.
        if(getActivity()!=null&&getActivity() instanceof MainActivity){
            mainActivity=(MainActivity) getActivity();
            toolbar=mainActivity.toolbar;
        }
        if(toolbar==null){
            return;
        }
        if (action) {
            int totalSize=0;
            for (DownloadTask task : items) {
                if(task.isFinished()){
                    totalSize++;
                }
            }
            // Counts rows whose finished flag is set. With 2 selected, the title is the selected
            // string filled with "2", in upper case.
            toolbar.setTitle(getString(R.string.selected, "" + totalSize).toUpperCase());
            mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The back arrow drawable follows night mode so it stays visible on the toolbar.
            if (AppUtil.isNightMode(mainActivity)) {
                toolbar.setNavigationIcon(R.drawable.ic_action_back_white);
            } else {
                toolbar.setNavigationIcon(R.drawable.ic_action_back);
            }
        } else {
            mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            toolbar.setTitle(getString(R.string.twitter_app_name));
        }
    }

    public void deleteSelected(){
        // Copied into a separate list because the deleting thread must not iterate items while the
        // main thread changes it.
        final ArrayList<DownloadTask> selectedItems=new ArrayList<>();

        for (DownloadTask task : items) {
            if(task.isFinished()){
                selectedItems.add(task);
            }
        }

        // With nothing selected there is no dialog, and selection mode is simply left.
        if(selectedItems.size()!=0) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
            alertDialogBuilder.setMessage(getContext().getString(R.string.delete_tip));
            alertDialogBuilder.setNegativeButton(getContext().getString(R.string.action_cancel),null);
            alertDialogBuilder.setPositiveButton(getContext().getString(R.string.delete), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Selection mode ends before the deletion starts, so the list is redrawn
                    // normally while the progress dialog is shown.
                    selectionMode=modeNormal;
                    updateToolbar(false);
                    adapter.notifyDataSetChanged();
                    getActivity().supportInvalidateOptionsMenu();
                    ProgressHelper.showProgress(getContext(),getString(R.string.delete).toLowerCase()+"...",false);

                    // Each selected task goes to AppUtil.deleteDownload off the main thread. The
                    // first exception stops the remaining deletions.
                    new Thread("finished fragment delete all") {
                        @Override
                        public void run() {
                            try {
                                for (DownloadTask task:selectedItems) {
                                    AppUtil.deleteDownload(getContext(),task);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }finally {
                                if(handler!=null) {
                                    handler.sendEmptyMessage(refreshMessage);
                                }
                            }
                        }
                    }.start();

                }
            });
            alertDialogBuilder.show();
        }else{
            selectionMode=modeNormal;
            updateToolbar(false);
            adapter.notifyDataSetChanged();
            getActivity().supportInvalidateOptionsMenu();
        }

    }

    public void startSelection(){
        // Rows are redrawn and the menu rebuilt so both reflect selection mode.
        selectionMode=modeSelecting;
        updateToolbar(true);
        adapter.notifyDataSetChanged();
        getActivity().supportInvalidateOptionsMenu();
    }

    public void clearSelection(){
        selectionMode=modeNormal;
        // Every finished flag is cleared, so nothing stays selected when selection mode is entered
        // again.
        for (DownloadTask task:items) {
            task.setFinished(false);
        }
        updateToolbar(false);
        adapter.notifyDataSetChanged();
        getActivity().supportInvalidateOptionsMenu();
    }
}
