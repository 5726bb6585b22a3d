/*
 * Lets the user browse device storage and pick one file, then returns its path to the caller.
 * Browsing starts at the external storage root. loadFiles rebuilds files for currentPath, and
 * refresh pushes that list to the adapter along with the selected row index, which the adapter
 * gets as its extra. Folder and file clicks arrive as SwitchCase events. The right title button
 * returns the chosen path with RESULT_OK, and back climbs one directory until it reaches the root,
 * where it closes the screen.
 */
package cn.com.valvirio.mms.acommon;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.KeyEvent;
import android.view.View;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.adapter.FileHolder;
import cn.com.valvirio.mms.adapter.FolderHolder;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.MultiTypeAdapter;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.entity.FileInfo;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.widget.actionbar.SingleActionBar;

import java.io.File;
import java.util.ArrayList;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_select_file)
public class FileListSelectActivity extends BaseActivity {

    /**
     * Extra key under which the chosen file path is put on the result Intent.
     */
    public static final String EXTRA_SELECT_PATH = "selectPath";

    @ViewInject(R.id.title_bar) private SingleActionBar titleBar;
    @ViewInject(R.id.recycle_file) private RecyclerView fileList;
    private ArrayList<FileInfo> files;
    private MultiTypeAdapter<FileInfo> adapter;
    private String currentPath;
    /**
     * Row index of the chosen file in files, or -1 for none; it is passed to the adapter as its
     * extra.
     */
    private int selectedIndex = -1;
    private String selectedPath = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHandler();
        // Sending stays disabled until a file row is clicked.
        titleBar.setRightEnable(false);
        currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Files must be loaded before the adapter is built, because the adapter is given this list
        // instance.
        loadFiles();
        adapter = new MultiTypeAdapter<>(this, files);
        adapter.registerHolder(101, FolderHolder.class);
        adapter.registerHolder(102, FileHolder.class);
        adapter.setExtra(selectedIndex);
        fileList.setHasFixedSize(true);
        fileList.setLayoutManager(new LinearLayoutManager(this));
        fileList.setAdapter(adapter);
        ((SimpleItemAnimator) fileList.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks up one directory instead of leaving. Other keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClickBack(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SwitchCase(info = "点击文件夹", value = 800002)
    private void onClickFolder(int pos) {
        // Descends into the clicked folder; refresh also clears the selection, since row indexes
        // belong to the old listing.
        this.currentPath = files.get(pos).getFilePath();
        refresh();
    }

    @SwitchCase(info = "点击文件", value = 800003)
    private void onClickFile(int pos) {
        FileInfo file = files.get(pos);
        // Both are kept: the index marks the row in the adapter, and the path is what onClickSend
        // returns.
        this.selectedIndex = pos;
        this.selectedPath = file.getFilePath();
        titleBar.setRightEnable(true);
        adapter.setExtra(selectedIndex);
        // Re-sets the same list so the rows redraw with the new selected index.
        adapter.setData(files);
    }

    @Event(R.id.btn_left)
    private void onClickBack(View view) {
        // At the storage root there is no parent to show, so back closes the screen without
        // setting a result.
        if (currentPath.equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            finish();
        } else {
            // Drops the last path segment, e.g. /storage/emulated/0/Download becomes
            // /storage/emulated/0.
            this.currentPath = currentPath.substring(0, currentPath.lastIndexOf("/"));
            refresh();
        }
    }

    @Event(R.id.btn_right)
    private void onClickSend(View view) {
        long size = new File(selectedPath).length();
        // Integer division floors to whole mebibytes, so a file is refused only from 21 MiB
        // (22020096 bytes) up; a 20.9 MiB file gives 20 and passes.
        if (size / 1024 / 1024 > 20) {
            ToastUtils.show(getString(R.string.file_is_too_large));
            return;
        }
        LogUtil.i("select file path is : " + selectedPath);
        Intent data = new Intent();
        data.putExtra(EXTRA_SELECT_PATH, selectedPath);
        setResult(RESULT_OK, data);
        finish();
    }

    public void refresh() {
        loadFiles();
        // A new listing makes the old row index meaningless, so the selection and the send button
        // are reset.
        this.selectedIndex = -1;
        titleBar.setRightEnable(false);
        adapter.setExtra(selectedIndex);
        // loadFiles replaced files with a new list, so the adapter has to be handed it again.
        adapter.setData(files);
    }

    private void loadFiles() {
        // Always starts a fresh list, so an unreadable directory shows an empty screen.
        this.files = new ArrayList<>();
        File currentFile = new File(currentPath);
        // A path naming a file shows a one-row list holding that file.
        if (currentFile.isFile()) {
            FileInfo fileInfo = new FileInfo();
            fileInfo.setFileName(currentFile.getName());
            fileInfo.setFilePath(currentFile.getPath());
            fileInfo.setParentName(currentFile.getParent());
            fileInfo.setIsFile(true);
            files.add(fileInfo);
        } else if (currentFile.isDirectory()) {
            // Only entries accepted by FileListFilter are listed, in whatever order listFiles
            // returns them.
            File[] flist = currentFile.listFiles(new FileListFilter(this));
            // listFiles returns null when the directory cannot be read
            if (flist == null) {
                return;
            }
            for (File f : flist) {
                FileInfo fileInfo = new FileInfo();
                fileInfo.setFileName(f.getName());
                fileInfo.setFilePath(f.getPath());
                fileInfo.setParentName(f.getParent());
                if (f.isFile()) {
                    fileInfo.setIsFile(true);
                } else if (f.isDirectory()) {
                    fileInfo.setIsFile(false);
                }
                files.add(fileInfo);
            }
        }
    }
}
