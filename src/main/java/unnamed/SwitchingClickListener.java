package unnamed;

import android.view.View;

import com.valrotor.easybudget.TemplateListAdapter;
import com.valrotor.easybudget.TemplatesManagementFragment;

/**
 * Kind 0 and any other kind both call openNewTemplateOrUpgrade with the host activity. Only the
 * second argument differs, 0 versus 1.
 */
public final class SwitchingClickListener implements View.OnClickListener {

    public final int kind;
    public final TemplateListAdapter owner;

    public SwitchingClickListener(TemplateListAdapter adapter, int i) {
        this.kind = i;
        this.owner = adapter;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        TemplateListAdapter owner = this.owner;

        if (kind == 0) {
            TemplatesManagementFragment tmf = null;
            tmf.openNewTemplateOrUpgrade(owner.host.activity, 0, 1);
        } else {
            TemplatesManagementFragment tmf = null;
            tmf.openNewTemplateOrUpgrade(owner.host.activity, 1, 1);
        }
    }
}
