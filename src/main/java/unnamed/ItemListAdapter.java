/*
 * RecyclerView adapter that shows a list of rules, each bound from a ReportArgs into an item_rule
 * row. Rows are inflated with a themed inflater, tagged with the rule id, and given a click
 * listener that carries the rule. A rule with an empty keyword gets a highlight colour chosen by
 * dark mode. Otherwise the keyword is shown in lower case, with each ";;" turned into a line
 * break.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;

import java.util.ArrayList;
import java.util.Locale;

public final class ItemListAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter {
    public final Context context;
    public final ArrayList items;
    public final AppUserContext settings;
    public final LayoutInflater inflater;

    public ItemListAdapter(androidx.fragment.app.FragmentActivity context, ArrayList items) {
        this.context = context;
        this.items = items;
        settings = AppContext.getTrialPrefs(context);
        // Built once from a clone of the activity's inflater, themed with
        // UserRulesFragment.themeMode.
        inflater = ThemeHelper.cloneInflater(context, LayoutInflater.from(context), UserRulesFragment.themeMode);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same single view type.
        return 0;
    }

    @Override
    public androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_rule, parent, false);
        return new RuleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position) {
        RuleViewHolder ruleHolder = (RuleViewHolder) holder;
        ReportArgs rule = (ReportArgs) items.get(position);

        String content = rule.keyword;
        View row = ruleHolder.itemView;
        row.setTag(rule.id);
        // TextUtils.isEmpty treats null the same as an empty string, so a null keyword also takes
        // this branch and the notes text is set to null.
        if (TextUtils.isEmpty(rule.keyword)) {
            row.setBackgroundColor(context.getColor(!ThemeHelper.isDarkMode(context) ? R.color.blue_primary_color_50 : R.color.grey_primary_color_900));
        } else {
            // Transparent must be set explicitly because a recycled row may still carry the
            // highlight from an earlier binding.
            row.setBackgroundColor(Color.TRANSPARENT);
            // E.g. "Food;;BAR" becomes "food" and "bar" on two lines; Locale.ROOT keeps the
            // lowercasing independent of the device language.
            content = content.toLowerCase(Locale.ROOT).replaceAll(";;", "\n");
        }

        ruleHolder.titleView.setText(rule.name);
        ruleHolder.notesView.setText(content);
        ruleHolder.labelView.setText(settings.lookupLabelWithIcon(ruleHolder.iconView, rule.category));

        // A new listener is made on every bind, so it refers to the rule now shown in the recycled
        // row.
        row.setOnClickListener(new MultiActionClickListener(0, this, rule));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
