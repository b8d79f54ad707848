/*
 * Fragment that shows a searchable, closable list of currencies. onCreateView reads the arguments
 * and inflates a themed layout. onViewCreated then sets the title, the close button and the tablet
 * card width. It adds a search box whose hint shows the default locale's currency code, plus a
 * divided RecyclerView. It ends by starting a background load with an empty query on the shared
 * app executor. Typed search text goes to a SearchTextWatcher bound to this fragment.
 */
package unnamed;

import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Currency;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

public class CurrencyListFragment extends Fragment {

    /**
     * Static, so the last fragment created sets it for every instance; it is passed on as the
     * theme mode when inflating.
     */
    public static int sLayoutMode;
    public AppCompatActivity activity;
    public String preselectedValue;
    public View rootView;
    public int titleMode = 0; // 0 shows the "change currency" title, otherwise "select currency"

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        activity = (AppCompatActivity) requireActivity();
        // The preselected value defaults to an empty string when the argument is absent, and both
        // int arguments default to 0.
        preselectedValue = requireArguments().getString("com.valrotor.easybudget.VARIABLE_1", "");
        titleMode = requireArguments().getInt("com.valrotor.easybudget.VARIABLE_4", 0);
        sLayoutMode = requireArguments().getInt("com.valrotor.easybudget.VARIABLE_5", 0);

        return ThemeHelper.inflateThemed(activity, R.layout.fragment_list_closable, inflater, container, sLayoutMode);
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        rootView = view;
        // The drawer controller may not exist, so the indicator is turned off only when it is
        // present.
        if (MainActivity.drawerController != null)
            MainActivity.drawerController.setDrawerIndicatorEnabled(false);

        ((android.view.inputmethod.InputMethodManager) activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(rootView.getWindowToken(), 0);

        ((TextView) rootView.findViewById(R.id.textview_list_title)).setText(activity.getString(titleMode == 0 ? R.string.change_currency : R.string.select_currency));
        // Closing goes through the shared ClickDispatcher3 with this fragment as target.
        rootView.findViewById(R.id.imageview_list_close).setOnClickListener(new ClickDispatcher3(this, 16));

        // On tablets only, the list card is narrowed from the screen width.
        if (AppContext.isTablet(activity)) {
            final CardView
                    card = rootView.findViewById(R.id.cardview_list);
            LinearLayout.LayoutParams param = ((LinearLayout.LayoutParams) card.getLayoutParams());
            // Width is in pixels. For example, 1600 pixels gives 800 in landscape, or 1066 in
            // portrait on a 10-inch tablet; other portrait tablets keep the layout width.
            final int width = getResources().getDisplayMetrics().widthPixels;

            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                param.width = width / 2;
            else {
                if (AppContext.isTablet10Inches(activity))
                    param.width = (width * 2) / 3;
            }
        }
        // Stays empty if the default locale has no currency (Currency.getInstance throws), so the
        // hint then reads "(" and ")" with nothing between.
        String code = "";
        try {
            code = Currency.getInstance(Locale.getDefault()).getCurrencyCode();
        } catch (Exception e) {
        }

        final TextInputLayout text = rootView.findViewById(R.id.textinputlayout_list_item_search);
        // For a locale using US dollars the hint becomes the localized search word followed by "
        // (USD)".
        text.setHint(activity.getString(R.string.search) + " (" + code + ")");
        text.setVisibility(View.VISIBLE);
        final TextInputEditText input = text.findViewById(R.id.textinputedittext_list_item_search);
        /* no input filters */
        input.setFilters(new InputFilter[]{});

        input.addTextChangedListener(new SearchTextWatcher(0, (CurrencyListFragment) this));

        final RecyclerView listItems = rootView.findViewById(R.id.recyclerview_list_items);
        listItems.setLayoutManager(new LinearLayoutManager(activity));

        ColorDrawable drawable = new ColorDrawable(activity.getColor(R.color.grey_primary_color));
        // The divider is inset on the left and right by AppUtils.adsConsentCountM pixels, as it
        // stands.
        InsetDrawable insetDrawable = new InsetDrawable(drawable, AppUtils.adsConsentCountM, 0, AppUtils.adsConsentCountM, 0);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(insetDrawable);
        listItems.addItemDecoration(itemDecoration);

        // The first load runs with an empty query. The task goes to the shared AppContext
        // executor, wrapped with a ViewUpdateDispatcher built on the same task.
        String query = "";
        AsyncWorkTask task = new AsyncWorkTask(2, (CurrencyListFragment) this, query);
        ThreadPoolExecutor executor = AppContext.executor;
        ViewUpdateDispatcher dispatcher = new ViewUpdateDispatcher(task, 3);
        executor.execute(new TaskRunnable2(task, dispatcher, null, 28));
    }

}
