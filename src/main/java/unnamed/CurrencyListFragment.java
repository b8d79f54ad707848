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

import androidx.cardview.widget.CardView;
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

public class CurrencyListFragment extends BaseFragment {

    public static int sLayoutMode;
    public HostActivity activity;
    public String preselectedValue;
    public View rootView;
    public int titleMode = 0; // 0 shows the "change currency" title, otherwise "select currency"

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        activity = getHostActivity();
        preselectedValue = arguments.getString("com.valrotor.easybudget.VARIABLE_1", "");
        titleMode = arguments.getInt("com.valrotor.easybudget.VARIABLE_4", 0);
        sLayoutMode = arguments.getInt("com.valrotor.easybudget.VARIABLE_5", 0);

        return ThemeHelper.inflateThemed(activity, R.layout.fragment_list_closable, inflater, container, sLayoutMode);
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        rootView = view;
        if (MainActivity.drawerController != null)
            MainActivity.drawerController.setDrawerEnabled(false);

        ErrorReporter.hideKeyboard(rootView);

        ((TextView) rootView.findViewById(R.id.textview_list_title)).setText(activity.getString(titleMode == 0 ? R.string.change_currency : R.string.select_currency));
        rootView.findViewById(R.id.imageview_list_close).setOnClickListener(new ClickDispatcher3(this, 16));

        if (AppContext.isTablet(activity)) {
            final CardView
                    card = rootView.findViewById(R.id.cardview_list);
            LinearLayout.LayoutParams param = ((LinearLayout.LayoutParams) card.getLayoutParams());
            final int width = getResources().getDisplayMetrics().widthPixels;

            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                param.width = width / 2;
            else {
                if (AppContext.isTablet10Inches(activity))
                    param.width = (width * 2) / 3;
            }
        }
        String code = "";
        try {
            code = Currency.getInstance(Locale.getDefault()).getCurrencyCode();
        } catch (Exception e) {
        }

        final TextInputLayout text = rootView.findViewById(R.id.textinputlayout_list_item_search);
        text.setHint(activity.getString(R.string.search) + " (" + code + ")");
        text.setVisibility(View.VISIBLE);
        final TextInputEditText input = text.findViewById(R.id.textinputedittext_list_item_search);
        /* no input filters */
        input.setFilters(new InputFilter[]{});

        input.addTextChangedListener(new SearchTextWatcher(0, (CurrencyListFragment) this));

        final RecyclerView listItems = rootView.findViewById(R.id.recyclerview_list_items);
        listItems.setLayoutManager(new LinearLayoutManager(1));

        ColorDrawable drawable = new ColorDrawable(activity.getColor(R.color.grey_primary_color));
        InsetDrawable insetDrawable = new InsetDrawable(drawable, UiConstants.adsConsentCountM, 0, UiConstants.adsConsentCountM, 0);
        InsetItemDecoration itemDecoration = new InsetItemDecoration(activity);
        itemDecoration. drawable = insetDrawable;
        listItems.i(itemDecoration);

        String query = "";
        AsyncWorkTask task = new AsyncWorkTask(2, (CurrencyListFragment) this, query);
        ThreadPoolExecutor executor = AppContext.executor;
        ViewUpdateDispatcher dispatcher = new ViewUpdateDispatcher(task, 3);
        executor.execute(new BackgroundTask(task, dispatcher, null, 28));
    }

}
