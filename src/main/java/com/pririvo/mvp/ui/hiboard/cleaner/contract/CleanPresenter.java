/*
 * Drives a scan-then-clean screen: the constructor builds a FileScannerImpl that calls back into
 * this presenter and a CleanAdapter over the results, and start() wires the view and launches the
 * scan. Each scanned item grows totalSize and selectedCount and pushes progress to the view. The
 * first onScanFinished selects every group and, half a second later, shows the result. clean()
 * then hands the scanner's selected paths and totalSize to the view, so whichever of onItemScanned
 * or setTotalSize wrote totalSize last decides the size cleaned.
 */
package com.pririvo.mvp.ui.hiboard.cleaner.contract;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.pririvo.mvp.ui.hiboard.result.CleanAdapter;
import com.pririvo.mvp.ui.hiboard.result.model.ExpandableGroup;
import com.pririvo.mvp.ui.hiboard.result.model.FileItem;
import com.pririvo.mvp.ui.hiboard.result.model.ScannedItem;
import com.pririvo.mvp.ui.hiboard.result.model.SelectableItem;
import com.pririvo.mvp.ui.hiboard.result.scan.ScanCallback;

import java.util.ArrayList;
import java.util.List;

public class CleanPresenter implements CleanContractPresenter, Runnable, ScanCallback {

    private final CleanContractView view;
    private final FileScanner scanner;
    private final CleanAdapter adapter;

    private long totalSize;

    private int selectedCount;
    /**
     * Set by the first onScanFinished, so any later finish callback returns at once.
     */
    private boolean started;
    private List<String> paths = new ArrayList<>();

    public CleanPresenter(CleanContractView view) {
        this.view = view;

        Activity context = view.getContext();
        this.scanner = new FileScannerImpl(context, this, false, paths);
        this.adapter = new CleanAdapter(context, this);
    }

    @Override
    public void cancel() {
        scanner.cancel();
        view.close();
    }

    @Override
    public void clean(String path) {
        view.showCleaning();
        adapter.removeSelected();
        view.startClean(scanner.getSelectedPaths(), totalSize);
    }

    @Override
    public void onScanFinished() {
        if(started) return;
        for(ExpandableGroup group: adapter.groups.items)
            group.setSelected(true);
        adapter.notifyDataSetChanged();
        // The main looper keeps these adapter and view updates on the UI thread, whatever thread
        // delivered the callback.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.animateGroups();
                adapter.notifyDataSetChanged();
                view.showScanResult(totalSize);

            }
        }, 500);

        started = true;
    }

    public void restart() {
        ((FileScannerImpl)scanner).reset();
        ((FileScannerImpl)scanner).cancel();
    }

    public List<ExpandableGroup> getGroups() {
        return scanner.getGroups();
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
        // Replaces the accumulated size and reports a zero increment and null path, taking
        // selection state from the scanner instead of selectedCount.
        view.updateScanProgress(totalSize, scanner.hasSelection(), 0,null);
    }

    @Override
    public void onItemScanned(ExpandableGroup group, ScannedItem item) {
        // Items with a zero count still refresh their group and report progress, but add nothing
        // to the totals.
        if(item.getCount() != 0) {
            totalSize += item.getSizeBytes();
            selectedCount++;
        }
        adapter.refreshGroup(group);
        String path = "";
        // SelectableItem is tested first, so an item of both types reports getPath(); any other
        // type reports an empty path.
        if(item instanceof SelectableItem) {
            path = ((SelectableItem)item).getPath();
        } else if(item instanceof FileItem) {
            path = ((FileItem)item).path;
        }
        view.updateScanProgress(totalSize, selectedCount > 0, item.getSizeBytes(),path);
    }


    public void onItemSelected(ExpandableGroup group, ScannedItem item) {

    }

    @Override
    public void onScanError(int categoryId, Throwable t) {
        view.showScanError();
    }

    public void start() {
        view.setPresenter(this);
        view.initViews();

        view.setAdapter(adapter);
        run();
    }

    @Override
    public void run() {
        view.showScanning();
        scanner.start();
    }
}
