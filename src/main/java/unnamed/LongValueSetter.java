package unnamed;

import com.valrotor.easybudget.DebtNewFragment;

/**
 * Both kinds behave the same: a non-null value goes to applyPickedDate for dateField, and null is
 * ignored.
 */
public final class LongValueSetter implements LongResultListener {
    public final int kind;
    public final DebtNewFragment fragment;
    public final int dateField;

    /**
     * Argument order differs from field order: kind comes last.
     */
    public LongValueSetter(DebtNewFragment fragment, int dateField, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.dateField = dateField;
    }

    @Override
    public final void onResult(Long l) {
        switch (this.kind) {
            case 0:
                if (l != null) {
                    this.fragment.applyPickedDate(this.dateField, l);
                }
                return;
            default:
                if (l != null) {
                    this.fragment.applyPickedDate(this.dateField, l);
                }
                return;
        }
    }
}
