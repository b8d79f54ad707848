/*
 * Focus listener bound to a template edit fragment. Whenever the view gains focus, it tells the
 * fragment's category rows to release their editors; losing focus does nothing.
 */
package unnamed;

import android.view.View;

public final class FocusChangeListener implements View.OnFocusChangeListener
{

    public final com.valrotor.easybudget.PreferencesFragments.TemplateEditFragment fragment;
    public final int mode;

    public FocusChangeListener(com.valrotor.easybudget.PreferencesFragments.TemplateEditFragment fragment, int mode)
    {
        this.mode = mode;
        this.fragment = fragment;
    }

    public void onFocusChange(View v, boolean hasFocus)
    {
        // Every mode, including unknown ones, takes the same action.
        switch (mode)
        {
            case 0 -> {
                if (hasFocus) fragment.categoryRows.releaseEditors();
            }
            case 1 -> {
                if (hasFocus) fragment.categoryRows.releaseEditors();
            }
            default -> {
                if (hasFocus) fragment.categoryRows.releaseEditors();
            }
        }
    }

}
