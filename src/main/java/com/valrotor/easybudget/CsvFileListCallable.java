/*
 * Builds a spinner adapter listing the .csv file names found in one import folder, which the
 * parent fragment's import mode chooses. call() does the file system work and returns the
 * ArrayAdapter as an Object for the caller to attach.
 */
package com.valrotor.easybudget;

import android.widget.ArrayAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import unnamed.ArrayUtils;
import unnamed.JsonUtils;

public final class CsvFileListCallable implements Callable {
    public final Fragment_Tools.FileImportFragment parent;

    public CsvFileListCallable(final Fragment_Tools.FileImportFragment parent)   {
        this.parent = parent;
    }

    @Override
    public Object call() {
        File folder = null;

        // Mode 0 reads the CSV folder. Any other mode reads the path from getXlsFolderPath, yet
        // the filter below still keeps only .csv names.
        if(this.parent.iImportMode == 0)  {
            folder = new File(JsonUtils.getCsvFolderPath(this.parent.activity));
        }   else    {
            folder = new File(ArrayUtils.getXlsFolderPath(this.parent.activity));
        }

        final ArrayList<String> csvFileList = new ArrayList<>();
        String extension;

        if(folder.exists())    {
            try {
                // If listing or sorting throws, the exception is swallowed and the adapter is
                // built from whatever names were collected, possibly none. The reverse sort puts
                // b.csv before a.csv.
                final File[] files = folder.listFiles();
                //Sort files in descending alphabetical order
                Arrays.sort(files, Collections.reverseOrder());

                for(final File file : files)  {
                    // Names shorter than four characters are skipped so the four-character suffix
                    // cut cannot fail. The match ignores case, so data.CSV is kept.
                    if(file.getName().length() < 4) continue;
                    extension = file.getName().substring(file.getName().length() - 4);
                    if(extension.equalsIgnoreCase(".csv")) csvFileList.add(file.getName());
                }
            } catch(final Exception e)  {
            }
        }   else   {
            // A missing folder is created here, and the adapter comes back empty.
            folder.mkdirs();
        }

        // The closed spinner uses the platform simple spinner item, while drop-down rows use the
        // app's own textview layout.
        final ArrayAdapter<String> dataAdapter = new ArrayAdapter(this.parent.activity, android.R.layout.simple_spinner_item, csvFileList);
        dataAdapter.setDropDownViewResource(R.layout.item_spinner_textview);
        return dataAdapter;
    }
}
