/*
 * One RecyclerView adapter serving two lists, chosen by the constructor used: kind 0 lists
 * currencies for a CurrencyListFragment, kind 1 lists languages for a LanguageListFragment. Theme
 * text colors are read once at construction; onCreateViewHolder inflates the matching row layout
 * and fills its holder's view fields, onBindViewHolder copies one entry into them and attaches a
 * ClickDispatcher2, and chooseCurrency closes the currency list and reports the pick to the host
 * activity according to titleMode.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valrotor.easybudget.R;

import java.util.ArrayList;
import java.util.List;

public final class CurrencyLanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 0 for currencies, 1 for languages; every switch sends any value other than 0 to the language
     * branch.
     */
    public final int kind;
    public final int textColorPrimary;
    public final int textColorSecondary;
    /**
     * Declared as Fragment; currency-only code casts it back to CurrencyListFragment, so those
     * paths only fit kind 0.
     */
    public final Fragment owner;
    /**
     * Raw list indexed by adapter position, kept by reference as passed; elements are
     * CurrencyEntry for kind 0 and LanguageInfo for kind 1.
     */
    public final List items;

    public CurrencyLanguageAdapter(CurrencyListFragment owner, ArrayList items) {
        super();
        this.kind = 0;
        this.owner = owner;
        this.items = items;
        // Colors are read from the owner's activity once and stored in final fields, so a later
        // theme change is not seen by this adapter.
        this.textColorPrimary = ThemeHelper.getPrimaryTextColor(owner.activity);
        this.textColorSecondary = ThemeHelper.getSecondaryTextColor(owner.activity);
    }

    public CurrencyLanguageAdapter(LanguageListFragment owner, List items) {
        super();
        this.kind = 1;
        this.owner = owner;
        this.items = items;
        this.textColorPrimary = ThemeHelper.getPrimaryTextColor(owner.activity);
        this.textColorSecondary = ThemeHelper.getSecondaryTextColor(owner.activity);
    }

    @Override
    public final int getItemCount() {
        // Both kinds report the size of the same items list.
        switch (this.kind) {
            case 0:
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolderBase, int position) {
        int secondaryColor = this.textColorSecondary;
        int primaryColor = this.textColorPrimary;
        List list = this.items;
        switch (kind) {
            case 0:
                CurrencyViewHolder currencyHolder = (CurrencyViewHolder) viewHolderBase;
                CurrencyEntry currency = (CurrencyEntry) list.get(position);
                TextView codeView = currencyHolder.codeView;
                TextView signsView = currencyHolder.signsView;
                codeView.setText(currency.code);
                currencyHolder.nameView.setText(currency.nativeName);
                currencyHolder.englishNameView.setText(currency.name);
                // The English name is hidden when it equals the native name ignoring case, e.g.
                // both "Euro"; the else branch sets it visible again because a recycled holder may
                // still be GONE from an earlier row.
                if (currency.name.equalsIgnoreCase(currency.nativeName)) {
                    currencyHolder.englishNameView.setVisibility(View.GONE);
                } else {
                    currencyHolder.englishNameView.setVisibility(View.VISIBLE);
                }
                // Symbols are joined with a comma and a space, e.g. "$" and "US$" show as "$,
                // US$".
                signsView.setText(TextUtils.join(", ", currency.symbols));
                codeView.setTextColor(primaryColor);
                currencyHolder.nameView.setTextColor(primaryColor);
                currencyHolder.englishNameView.setTextColor(secondaryColor);
                // The symbol color is only set in dark mode with layout mode 100; otherwise it
                // keeps whatever color it had, which for a recycled row can be the one set here
                // earlier.
                if (ThemeHelper.isDarkMode(((CurrencyListFragment) this.owner).activity) && CurrencyListFragment.sLayoutMode == 100) {
                    signsView.setTextColor(primaryColor);
                }
                // Codes 20 and 22 tell ClickDispatcher2 which handling to run; the bound entry
                // travels with the listener.
                currencyHolder.itemView.setOnClickListener(new ClickDispatcher2(20, this, currency));
                return;
            default:
                LanguageViewHolder languageHolder = (LanguageViewHolder) viewHolderBase;
                LanguageInfo language = (LanguageInfo) list.get(position);
                languageHolder.flagView.setText(language.flag);
                languageHolder.nativeNameView.setText(language.nativeName);
                languageHolder.englishNameView.setText(language.englishName);
                if (language.englishName.equalsIgnoreCase(language.nativeName)) {
                    languageHolder.englishNameView.setVisibility(View.GONE);
                } else {
                    languageHolder.englishNameView.setVisibility(View.VISIBLE);
                }
                languageHolder.nativeNameView.setTextColor(primaryColor);
                languageHolder.englishNameView.setTextColor(secondaryColor);
                languageHolder.itemView.setOnClickListener(new ClickDispatcher2(22, this, language));
                return;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (this.kind) {
            case 0:
                View currencyRow = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_currency, viewGroup, false);
                CurrencyViewHolder currencyHolder = new CurrencyViewHolder(currencyRow);
                // Holder fields are filled here after construction, so onBindViewHolder depends on
                // holders created by this method.
                currencyHolder.codeView = currencyRow.findViewById(R.id.textview_currency_code);
                currencyHolder.nameView = currencyRow.findViewById(R.id.textview_currency_name);
                currencyHolder.englishNameView = currencyRow.findViewById(R.id.textview_currency_name_english);
                currencyHolder.signsView = currencyRow.findViewById(R.id.textview_currency_signs);
                return currencyHolder;
            default:
                View languageRow = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_language, viewGroup, false);
                LanguageViewHolder languageHolder = new LanguageViewHolder(languageRow);
                languageHolder.flagView = languageRow.findViewById(R.id.textview_language_flag);
                languageHolder.nativeNameView = languageRow.findViewById(R.id.textview_language_native);
                languageHolder.englishNameView = languageRow.findViewById(R.id.textview_language_english);
                return languageHolder;
        }
    }

    /**
     * Pops the back stack first, then reports the chosen currency to the host activity with codes
     * picked by titleMode: 0 gives 51 and 2, 1 gives 6 and 2, 2 gives 40 and 12, 3 gives 40 and
     * 13, 10 gives 501 and 1, and any other mode only pops. Only fits kind 0, since owner is cast
     * to CurrencyListFragment.
     */
    public void chooseCurrency(String currency) {
        CurrencyListFragment currencyListFragment = (CurrencyListFragment) this.owner;
        currencyListFragment.activity.getSupportFragmentManager().popBackStack();
        int titleMode = currencyListFragment.titleMode;
        if (titleMode == 0) {
            ((ValueCallback) currencyListFragment.activity).onValueChanged(51, currency, 2);
            return;
        }
        if (titleMode == 1) {
            ((ValueCallback) currencyListFragment.activity).onValueChanged(6, currency, 2);
            return;
        }
        if (titleMode == 2 || titleMode == 3) {
            ((ValueCallback) currencyListFragment.activity).onValueChanged(40, currency, titleMode == 2 ? 12 : 13);
            return;
        }
        if (titleMode != 10) {
            return;
        }
        ((ValueCallback) currencyListFragment.activity).onValueChanged(501, currency, 1);
    }
}
