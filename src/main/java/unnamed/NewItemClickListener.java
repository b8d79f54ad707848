/*
 * Click handler that opens an editor screen for a category or for a transaction template from an
 * options fragment. Mode 0 opens the category editor and any other mode opens the template editor.
 * Both paths are debounced with a 300 ms window on a timestamp shared through
 * PreferencesFragments. Each then flushes pending fragment transactions, packs the item id, extra
 * value and the fragment's screen mode into arguments, and shows the new fragment.
 */
package unnamed;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.os.SystemClock;
import android.view.View;

import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.PreferencesFragments;

public final class NewItemClickListener implements View.OnClickListener
{
    public final com.valrotor.easybudget.PreferencesFragments.CategTempOptionsFragment fragment;
    public final int mode;
    public final int itemId;
    public final int extraValue;
    /**
     * Used only by the category path, where it is stored both as-is and as a flag.
     */
    public final int fillMode;

    public NewItemClickListener(com.valrotor.easybudget.PreferencesFragments.CategTempOptionsFragment fragment, int mode, int itemId, int extraValue, int fillMode)
    {
        this.fragment = fragment;
        this.mode = mode;
        this.itemId = itemId;
        this.extraValue = extraValue;
        this.fillMode = fillMode;
    }

    @Override
    public final void onClick(View view)
    {    
        switch (this.mode)
        {
            case 0:
                // Taps within 300 ms of the last accepted one return without doing anything, e.g.
                // last accepted at 5000 ms and a tap at 5200 ms gives 200, so it is dropped.
                if ((SystemClock.elapsedRealtime() - PreferencesFragments.lastClickTime) >= 300L)
                {
                    com.valrotor.easybudget.PreferencesFragments.lastClickTime = SystemClock.elapsedRealtime();
                    // Fragment changes still queued from earlier are applied first, before this
                    // one is added on top.
                    fragment.hostActivity.getSupportFragmentManager().executePendingTransactions();
                    Bundle bundle = new Bundle();
                    Fragment fragment1 = new com.valrotor.easybudget.PreferencesFragments.CategoryNewFragment();
                    bundle.putInt("com.valrotor.easybudget.EI", itemId);
                    bundle.putBoolean("com.valrotor.easybudget.VARIABLE_1", true);
                    bundle.putInt("com.valrotor.easybudget.VARIABLE_2", extraValue);
                    // True only when fillMode is 0; any other value stores false.
                    bundle.putBoolean("com.valrotor.easybudget.VARIABLE_3", fillMode == 0);
                    bundle.putInt("com.valrotor.easybudget.VARIABLE_4", fillMode);
                    bundle.putInt("com.valrotor.easybudget.VARIABLE_5", fragment.screenMode);
                    fragment1.setArguments(bundle);
                    MainActivity.showFragment(fragment.hostActivity, 5, fragment1, "fragment_category_new", true, "keep_back_btn", false);
                    break;
                }
                return;
            default:
                // The template path uses the same 300 ms window and the same shared timestamp as
                // the category path.
                if ((SystemClock.elapsedRealtime() - PreferencesFragments.lastClickTime)  >= 300L)
                {
                    com.valrotor.easybudget.PreferencesFragments.lastClickTime = SystemClock.elapsedRealtime();
                    fragment.hostActivity.getSupportFragmentManager().executePendingTransactions();
                    Bundle bundle = new Bundle();
                    Fragment fragment1 = new com.valrotor.easybudget.PreferencesFragments.TemplateEditFragment();
                    bundle.putInt("com.valrotor.easybudget.EI", itemId);
                    bundle.putBoolean("com.valrotor.easybudget.VARIABLE_1", true);
                    bundle.putInt("com.valrotor.easybudget.VARIABLE_2", extraValue);
                    bundle.putInt("com.valrotor.easybudget.VARIABLE_5", fragment.screenMode);
                    fragment1.setArguments(bundle);
                    MainActivity.showFragment(fragment.hostActivity, 5, fragment1, "f_pref_transaction_template_new", true, "keep_back_btn", false);
                    break;
                }
                return;
        }
    }
}
