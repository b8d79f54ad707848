/*
 * Shows a closable, searchable list of languages. onCreateView reads the arguments and inflates a
 * themed layout; onViewCreated then sets the title, close button and search field, and fills the
 * list off the main thread through AsyncWorkTask mode 3, run by TaskRunnable2 on the shared
 * executor, with ViewUpdateDispatcher applying the result.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;

/**
 * Language picker list. VARIABLE_1 is the current code, VARIABLE_4 the launch mode (0 settings,
 * 10 initial settings), VARIABLE_5 the page theme. A pick is handled by ClickDispatcher2 case 22.
 */
public class LanguageListFragment extends Fragment {
    /**
     * Set in onCreateView and used by the listeners and background task that receive this
     * fragment.
     */
    public AppCompatActivity activity;
    /**
     * An empty string when the argument is absent.
     */
    public String preselectedValue;
    /**
     * 0 when the argument is absent.
     */
    public int launchMode;
    /**
     * Kept so code given this fragment can reach the list views after creation.
     */
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (AppCompatActivity) requireActivity();
        // requireArguments throws when no bundle was set, so every caller must supply one.
        Bundle args = requireArguments();
        preselectedValue = args.getString("com.valrotor.easybudget.VARIABLE_1", "");
        launchMode = args.getInt("com.valrotor.easybudget.VARIABLE_4", 0);
        // The theme falls back to 0 when it is not passed.
        return ThemeHelper.inflateThemed(activity, R.layout.fragment_list_closable, inflater, container, args.getInt("com.valrotor.easybudget.VARIABLE_5", 0));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;
        // Hides the drawer toggle while the picker is open; skipped when no drawer controller
        // exists.
        if (MainActivity.drawerController != null)
            MainActivity.drawerController.setDrawerIndicatorEnabled(false);
        ((TextView) view.findViewById(R.id.textview_list_title)).setText(activity.getString(R.string.language));
        // Closing pops the back stack instead of finishing the activity.
        view.findViewById(R.id.imageview_list_close).setOnClickListener(v -> activity.getSupportFragmentManager().popBackStack());
        TextInputLayout search = view.findViewById(R.id.textinputlayout_list_item_search);
        search.setHint(activity.getString(R.string.search));
        search.setVisibility(View.VISIBLE);
        ((TextView) search.findViewById(R.id.textinputedittext_list_item_search)).addTextChangedListener(new SearchTextWatcher(1, this));
        ((RecyclerView) view.findViewById(R.id.recyclerview_list_items)).setLayoutManager(new LinearLayoutManager(activity));
        // The task starts with an empty search text.
        AsyncWorkTask task = new AsyncWorkTask(3, this, "");
        // The dispatcher is built with the same task and mode 3, so the loaded result goes back to
        // this fragment's list.
        AppContext.executor.execute(new TaskRunnable2(task, new ViewUpdateDispatcher(task, 3), null, 28));
    }
}
