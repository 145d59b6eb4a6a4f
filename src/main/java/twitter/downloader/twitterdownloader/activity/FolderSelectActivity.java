package twitter.downloader.twitterdownloader.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import app.adapter.FolderAdapter;
import app.adapter.FolderPathAdapter;
import app.download.AppSettings;
import app.util.Toaster;
import app.ui.BaseActivity;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

/**
 * Lets the user pick the download folder on the phone storage. The folders of the shown directory
 * are listed; a tap opens one, a tap on a path segment goes back to it. Confirming stores the shown
 * directory as the download folder and returns RESULT_OK.
 */
public class FolderSelectActivity extends BaseActivity implements View.OnClickListener {
    /** The top of the browsable tree; back and the path never go above it. */
    private File rootDir;
    private File currentDir;
    /** Names of the folders of currentDir, as FolderAdapter shows them. */
    private final ArrayList<String> folders = new ArrayList<>();
    /** The root's label, then one name per level below it down to currentDir. */
    private final ArrayList<String> pathSegments = new ArrayList<>();
    private FolderAdapter folderAdapter;
    private FolderPathAdapter pathAdapter;
    private RecyclerView pathList;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_select);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rootDir = Environment.getExternalStorageDirectory();

        ListView folderList = findViewById(R.id.lv_folders);
        emptyView = findViewById(R.id.tv_empty_folder);
        folderAdapter = new FolderAdapter(this, folders);
        folderList.setAdapter(folderAdapter);
        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openDir(new File(currentDir, folders.get(position)));
            }
        });

        pathList = findViewById(R.id.rv_folder_path);
        pathList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        pathAdapter = new FolderPathAdapter(this, pathSegments);
        pathAdapter.setOnFolderClickListener(new FolderPathAdapter.FolderClickListener() {
            @Override
            public void onItemClick(int index) {
                if (index < 0 || index >= pathSegments.size()) return;
                // Each segment after the tapped one is one level to climb.
                File dir = currentDir;
                for (int i = pathSegments.size() - 1; i > index; i--) {
                    dir = dir.getParentFile();
                }
                openDir(dir);
            }
        });
        pathList.setAdapter(pathAdapter);

        findViewById(R.id.btn_select_folder).setOnClickListener(this);

        // Starts in the stored folder when it lies in the tree, else at the root.
        File start = rootDir;
        String stored = AppSettings.getInstance(this).getFileDir();
        if (stored != null && !stored.isEmpty()) {
            File dir = new File(stored);
            if (dir.isDirectory() && isInTree(dir)) {
                start = dir;
            }
        }
        openDir(start);
    }

    private boolean isInTree(File dir) {
        String root = rootDir.getAbsolutePath();
        String path = dir.getAbsolutePath();
        return path.equals(root) || path.startsWith(root + File.separator);
    }

    /** Shows dir: its folders (hidden ones left out, sorted by name) and its path from the root. */
    private void openDir(File dir) {
        currentDir = dir;

        folders.clear();
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory() && !child.getName().startsWith(".")) {
                    folders.add(child.getName());
                }
            }
        }
        Collections.sort(folders, String.CASE_INSENSITIVE_ORDER);
        folderAdapter.notifyDataSetChanged();
        emptyView.setVisibility(folders.isEmpty() ? View.VISIBLE : View.GONE);

        pathSegments.clear();
        for (File f = dir; f != null && !f.equals(rootDir); f = f.getParentFile()) {
            pathSegments.add(0, f.getName());
        }
        pathSegments.add(0, getString(R.string.phone_storage));
        pathAdapter.notifyDataSetChanged();
        pathList.scrollToPosition(pathSegments.size() - 1);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_select_folder) {
            if (!currentDir.canWrite()) {
                Toaster.showToastResource(this, R.string.folder_not_writable, 2);
                return;
            }
            AppSettings.getInstance(this).setFileDir(currentDir.getAbsolutePath());
            AppSettings.getInstance(this).save(this);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back climbs one level until the root is shown.
        if (currentDir != null && !currentDir.equals(rootDir) && currentDir.getParentFile() != null) {
            openDir(currentDir.getParentFile());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
