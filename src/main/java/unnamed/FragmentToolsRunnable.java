/*
 * Defers one of three actions on a Fragment_Tools screen until run() is called. Kind 0 opens the
 * XLS tools and kind 1 opens the report-type dialog.
 */
package unnamed;

import com.valrotor.easybudget.Fragment_Tools;

public final class FragmentToolsRunnable implements Runnable {
    public final int kind;
    public final Fragment_Tools owner;

    public FragmentToolsRunnable(Fragment_Tools tools, int kind) {
        this.kind = kind;
        this.owner = tools;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Fragment_Tools tools = this.owner;
        switch (kind) {
            case 0:
                tools.openXlsTools();
                return;
            case 1:
                tools.showReportTypeDialog();
                return;
            // Every other kind, not only 2, opens the CSV tools.
            default:
                tools.openCsvTools();
                return;
        }
    }
}
