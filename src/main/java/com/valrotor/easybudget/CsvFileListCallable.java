package com.valrotor.easybudget;

import android.widget.ArrayAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import unnamed.ArrayUtils;
import unnamed.JsonUtils;

/**
 * Builds a spinner adapter of .csv file names, read from the backup directory when importMode is 0
 * and from the import directory otherwise.
 */
public final class CsvFileListCallable implements Callable {
    public final Fragment_Tools.FileImportFragment parent;

    public CsvFileListCallable(final Fragment_Tools.FileImportFragment parent)   {
        this.parent = parent;
    }

    @Override
    public Object call() {
        File fileList = null;

        if(this.parent.iImportMode == 0)  {
            fileList = new File(JsonUtils.getCsvFolderPath(this.parent.activity));
        }   else    {
            fileList = new File(ArrayUtils.getXlsFolderPath(this.parent.activity));
        }

        final ArrayList<String> csvFileList = new ArrayList<>();
        String extension;

        if(fileList.exists())    {
            try {
                // If listFiles returns null, the exception that follows is swallowed and the list
                // stays empty.
                final File[] files = fileList.listFiles();
                //Sort files in descending alphabetical order
                Arrays.sort(files, Collections.reverseOrder());

                for(final File file_i : files)  {
                    // Names shorter than four characters are skipped so the substring index stays
                    // non-negative. The extension match ignores case.
                    if(file_i.getName().length() < 4) continue;
                    extension = file_i.getName().substring(file_i.getName().length() - 4);
                    if(extension.equalsIgnoreCase(".csv")) csvFileList.add(file_i.getName());
                }
            } catch(final Exception e)  {
            }
        }   else   {
            // A missing directory is created, and the adapter is returned empty.
            fileList.mkdirs();
        }

        final ArrayAdapter<String> dataAdapter = new ArrayAdapter(this.parent.activity, android.R.layout.simple_spinner_item, csvFileList);
        dataAdapter.setDropDownViewResource(R.layout.item_spinner_textview);
        return dataAdapter;
    }
}
