package unnamed;

import android.view.View;
import android.widget.AdapterView;


/**
 * Spinner listener of the initial settings. Kind 3 is the Arabic numeral system: position 0 stores
 * numeric_system 0 (Western digits), any other 1 (Arabic-Indic digits).
 */
public final class IndexedItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final InitialSettingsFragment host;
    public final int kind;

    public IndexedItemSelectedListener(InitialSettingsFragment host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        AppUtils2.getPrefs(host.hostActivity).edit().putInt("numeric_system", position == 0 ? 0 : 1).apply();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
