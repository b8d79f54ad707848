package unnamed;

import android.view.View;

import com.valrotor.easybudget.Fragment_Tools;

/** Buttons of the tools file page: 0 import, 1 CSV export, 2 XLS export (exports are for Pro users). */
public final class FileActionListener implements View.OnClickListener {

    public final Fragment_Tools.ToolsFileFragment fragment;
    public final int action;

    public FileActionListener(Fragment_Tools.ToolsFileFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        if (action == 0)
            fragment.startImport();
        else
            fragment.startExport();
    }
}
