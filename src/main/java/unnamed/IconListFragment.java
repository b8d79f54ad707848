/*
 * Shows the icon list in a shared list layout. onCreateView inflates a themed layout, using a
 * display mode read from the arguments (3 if absent). onViewCreated sizes and titles the layout
 * for phones or tablets, then hands the activity's list view to a static picker to fill. onPause
 * removes the fragment. The static activityHolder must be assigned before the view is created,
 * because onViewCreated reads its context directly.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.cardview.widget.CardView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;

public class IconListFragment extends Fragment
{
    public View rootView;
    /**
     * Shared by all instances. Its context must be an Activity that holds the list views, since
     * onViewCreated casts it and looks them up there.
     */
    public static IconListClickHandler activityHolder;
    public AppCompatActivity activity;
    public int displayMode;
    
    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        // Stored here before onViewCreated runs, which relies on it for sizing, strings, the
        // drawable and, later, the fragment manager.
        this.activity = (AppCompatActivity) this.requireActivity();
        this.displayMode = this.requireArguments().getInt("com.valrotor.easybudget.VARIABLE_5", 3);
        return ThemeHelper.inflateThemed(this.activity, R.layout.fragment_list, layoutInflater, viewGroup, this.displayMode);
    }
    
    @Override
    public final void onPause() {
        // Removed as soon as it pauses, so the list does not stay behind once the user leaves it.
        super.onPause();
        final FragmentTransaction transaction = this.activity.getSupportFragmentManager().beginTransaction();
        transaction.remove(this);
        transaction.commit();
    }
    
    @Override
    public final void onViewCreated(final View rootView, final Bundle bundle) {
        this.rootView = rootView;
        // On tablets the card gets a narrower width. In landscape (orientation 2) it is half the
        // screen width; otherwise 10-inch tablets get two thirds. E.g. 1200 px gives 600 or 800.
        // Other tablets in portrait keep the layout's own width.
        if (AppContext.isTablet(this.activity)) {
            final CardView cardView = (CardView)this.rootView.findViewById(R.id.cardview_list);
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)cardView.getLayoutParams();
            final int width = this.getResources().getDisplayMetrics().widthPixels;
            if (this.activity.getResources().getConfiguration().orientation == 2) {
                layoutParams.width = width / 2;
            }
            else if (AppContext.isTablet10Inches(this.activity)) {
                layoutParams.width = width * 2 / 3;
            }
        }
        MainActivity.drawerController.setDrawerIndicatorEnabled(false);
        // The menu provider is tied to the view lifecycle. It is active only from STARTED and is
        // removed when the view is destroyed.
        this.requireActivity().addMenuProvider(new PostLifecycleTask(10), this.getViewLifecycleOwner(), Lifecycle.State.STARTED);
        ErrorReporter.prepareView(this.rootView);
        final TextView textView = (TextView)this.rootView.findViewById(R.id.textview_list_title);
        // On phones the title goes in the text view. On tablets that view is hidden, and an
        // internal toolbar shows the title and a back arrow, styled by the display mode.
        if (!AppContext.isTablet(this.activity)) {
            textView.setText(this.activity.getString(R.string.icons));
        }
        else {
            final Toolbar toolbar = (Toolbar)this.rootView.findViewById(R.id.toolbar_internal_modal_list);
            toolbar.setVisibility(View.VISIBLE);
            toolbar.setTitle(this.activity.getString(R.string.icons));
            toolbar.setNavigationIcon(this.activity.getDrawable(R.drawable.baseline_arrow_back_white_24));
            toolbar.setNavigationOnClickListener(new DispatchClickListener(this, 8));
            new ThemeHelper(this.activity, 1).styleToolbar(toolbar, this.displayMode, -1);
            textView.setVisibility(View.GONE);
        }
        this.rootView.findViewById(R.id.textinputlayout_list_item_search).setVisibility(View.GONE);
        final IconPicker activityHolder = IconListFragment.activityHolder;
        final Activity activity = (Activity)activityHolder.context;
        // The list is looked up in the picker's activity, not in rootView. If it is absent,
        // nothing is shown and the recycler view keeps its current visibility.
        final ListView listView = (ListView)activity.findViewById(R.id.listview_list_items);
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
            // Only one of the two list widgets stays visible. The recycler view is hidden before
            // the picker fills the list view.
            activity.findViewById(R.id.recyclerview_list_items).setVisibility(View.GONE);
            activityHolder.setupListView(listView);
        }
    }
}
