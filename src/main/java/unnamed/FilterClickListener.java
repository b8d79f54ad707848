/*
 * Click handler for an item-list fragment's buttons, where the action code picks what a click
 * does. Actions other than 1 only pop the host activity's fragment back stack. Action 1 also joins
 * the fragment's selected items into its selectionText and reports the result to the host activity
 * as a ValueCallback with code 503. The mode sent with it comes from the fragment's launchMode and
 * listType.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.util.HashSet;

public final class FilterClickListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick: 1 commits the selection, any other value only closes the
     * list.
     */
    public final int action;
    public final ItemListFragment owner;

    public FilterClickListener(ItemListFragment owner1, int action1) {
        this.action = action1;
        this.owner = owner1;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                ((FragmentActivity) this.owner.hostActivity).getSupportFragmentManager().popBackStack();
                break;
            case 1:
                // HashSet has no defined order, so the joined text lists items in hash iteration
                // order, not the order they were picked.
                HashSet<String> selected = this.owner.selectedItems;
                ((FragmentActivity) this.owner.hostActivity).getSupportFragmentManager().popBackStack();

                int listType = owner.listType;
                // List types 4, 5 and 6 use ":-:" as the separator, so their items can contain
                // commas. Every other type joins with ", ".
                if (listType != 6 &&
                        listType != 4 &&
                        listType != 5) {
                    owner.selectionText = TextUtils.join(", ", selected);
                } else {
                    owner.selectionText = TextUtils.join(":-:", selected);
                }

                String chosenItems = owner.selectionText;
                // The host activity must implement ValueCallback, or this cast throws
                // ClassCastException.
                ValueCallback listener = (ValueCallback) owner.hostActivity;
                switch (owner.launchMode) {
                    case 1: {
                        // For example, launchMode 1 sends mode 1, or mode 15 when listType is 6.
                        int mode = 1;
                        if (owner.listType == 6) {
                            mode = 15;
                        }
                        listener.onValueChanged(503, chosenItems, mode);
                        break;
                    }
                    case 5: {
                        int mode = 5;
                        if (owner.listType == 6) {
                            mode = 16;
                        }
                        listener.onValueChanged(503, chosenItems, mode);
                        break;
                    }
                    case 6: {
                        // For listType 6 this sends the joined text with mode 12. Otherwise it
                        // wraps the text in a DateRange and sends that with mode 6.
                        int mode = 6;
                        if (owner.listType == 6) {
                            mode = 12;
                            listener.onValueChanged(503, chosenItems, mode);
                        } else {
                            boolean setDate = false;
                            // Only list types 9, 10 and 11 set the DateRange flag. All others
                            // leave it false.
                            switch (owner.listType) {
                                case 9:
                                case 10:
                                case 11:
                                    setDate = true;
                            }
                            DateRange range = new DateRange(chosenItems, setDate);
                            listener.onValueChanged(503, range, mode);
                        }
                        break;
                    }
                    case 20: {
                        // launchMode 20 is sent as mode 8, or as 18 when listType is 6. Both
                        // branches send the same joined text.
                        int mode = 8;
                        if (owner.listType == 6) {
                            mode = 18;
                            listener.onValueChanged(503, chosenItems, mode);
                        } else {
                            listener.onValueChanged(503, chosenItems, mode);
                        }
                        break;
                    }
                    case 13: {
                        listener.onValueChanged(503, chosenItems, 13);
                        break;
                    }
                    default: {
                        // Any other launch mode, including 13, is passed through unchanged as the
                        // mode.
                        int mode = owner.launchMode;
                        listener.onValueChanged(503, chosenItems, mode);
                    }
                }
                break;
            default:
                ((FragmentActivity) this.owner.hostActivity).getSupportFragmentManager().popBackStack();
                break;
        }
    }
}
