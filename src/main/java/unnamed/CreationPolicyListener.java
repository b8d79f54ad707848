package unnamed;

import android.widget.CompoundButton;

import com.valrotor.easybudget.AddTransactionFragment;

/**
 * The creation-policy switch of a scheduled transaction: on (policy 0) books each repetition by
 * itself, off (policy 1) waits for a confirmation in the pending list.
 */
public final class CreationPolicyListener implements CompoundButton.OnCheckedChangeListener {
    public final AddTransactionFragment fragment;
    public final int kind;

    public CreationPolicyListener(AddTransactionFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        fragment.creationPolicy = isChecked ? 0 : 1;
    }
}
