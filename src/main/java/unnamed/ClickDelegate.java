package unnamed;

import android.view.View;

public final class ClickDelegate implements View.OnClickListener {
    public final int kind;
    public final EntryController owner;
    public final ListEntry item;

    /**
     * Forwards the bound entry to the owner. The clicked view is not passed on.
     */
    @Override
    public final void onClick(View view) {
        ListEntry entry = this.item;
        EntryController controller = this.owner;
        controller.onEntryClicked(entry);
    }

    public ClickDelegate(EntryController owner, ListEntry item, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
    }
}
