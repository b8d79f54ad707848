/*
 * Collects the names of backup files from the folders that ArrayUtils.getBackupPaths returns for
 * the owner's activity, and wraps them, sorted, in a spinner adapter. The adapter comes back as
 * Object, or as null when no file was found, so callers must check for null.
 */
package com.valrotor.easybudget;

import android.widget.ArrayAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import unnamed.ArrayUtils;
import unnamed.ListSortComparator;

public final class BackupFileLoader implements Callable<Object> {

    public final SettingsFragment.BackupPathFragment owner;

    public BackupFileLoader(SettingsFragment.BackupPathFragment dlg) {
        this.owner = dlg;
    }

    @Override
    public final Object call() {
        final ArrayList<String> backupFiles = new ArrayList<>();
        final ArrayList<String> backupPaths = ArrayUtils.getBackupPaths(owner.activity);
        for (final String backupPath : backupPaths) {
            final File backupDir = new File(backupPath);
            // Paths that are missing or that are plain files are passed over, so only existing
            // directories get listed.
            if (!backupDir.exists() || backupDir.isFile()) continue;

            try {
                // listFiles gives null for a folder it cannot read, and the NullPointerException
                // that follows lands in the catch. Only the names are kept, so the same name found
                // in two folders is listed twice.
                for (File f : backupDir.listFiles()) {
                    if (f.getName().contains(".bak"))
                        backupFiles.add(f.getName());
                }
            } catch (Exception e) {
                // unreadable folders are skipped
            }
        }


        ArrayAdapter<String> adapter = null;
        if (!backupFiles.isEmpty()) {
            backupFiles.sort(new ListSortComparator(16));

            adapter = new ArrayAdapter<>(owner.activity, android.R.layout.simple_spinner_item, backupFiles);
            adapter.setDropDownViewResource(R.layout.item_spinner_textview);
        }

        return adapter;
    }
}
