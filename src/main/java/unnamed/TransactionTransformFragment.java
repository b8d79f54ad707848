package unnamed;

import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;

import java.util.ArrayList;
import java.util.Iterator;

public class TransactionTransformFragment extends Fragment {
    public boolean editable;
    public AppCompatActivity activity;
    public int enabled;
    public TransactionData transaction;
    public int id;
    public View rootView;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.activity = (AppCompatActivity) getActivity();
        // The transaction to load is looked up by the ID argument, which defaults to 0.
        this.enabled = this.getArguments().getInt("com.valrotor.easybudget.ID", 0);
        this.editable = this.getArguments().getBoolean("com.valrotor.easybudget.VARIABLE_2", true);
        // VARIABLE_5 defaults to 3 and is later passed to the toolbar icon tint.
        this.id = this.getArguments().getInt("com.valrotor.easybudget.VARIABLE_5", 3);
        BudgetDatabase budgetDatabase = new BudgetDatabase(this.activity);
        budgetDatabase.openWritableDatabase();
        TransactionData transactionById = budgetDatabase.getTransactionById(this.enabled);
        this.transaction = transactionById;
        budgetDatabase.close();
        // Layout variant 0 is used only for a found transaction of type 0. A missing transaction
        // or any other type gets 4.
        return ThemeHelper.inflateThemed(this.activity, R.layout.fragment_transactions_bs_tranform, layoutInflater, viewGroup, (transactionById == null || transactionById.type != 0) ? 4 : 0);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        // With no transaction loaded, this fragment pops itself off the back stack instead of
        // building the form.
        if (this.transaction == null) {
            this.activity.getSupportFragmentManager().popBackStack();
            return;
        }
        this.rootView = view;
        if (AppContext.isTablet(this.activity)) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((CardView) this.rootView.findViewById(R.id.cardview_modal_transaction_transform)).getLayoutParams();
            int i = getResources().getDisplayMetrics().widthPixels;
            // On tablets the card is a third of the screen width in landscape, or two thirds in
            // portrait on 10-inch tablets. For example, 1800 px gives 600 or 1200.
            if (this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams.width = i / 3;
            } else if (AppContext.isTablet10Inches(this.activity)) {
                layoutParams.width = (i * 2) / 3;
            }
        }
        MainActivity.drawerController.setDrawerIndicatorEnabled(false);
        Toolbar toolbar = this.activity.findViewById(R.id.toolbar);
        new ThemeHelper(this.activity, 1).tintToolbarNavIcon(toolbar, this.id);
        MenuProvider menuCallback = new PostLifecycleTask(9);
        requireActivity().addMenuProvider(menuCallback, getViewLifecycleOwner(), Lifecycle.State.STARTED);
        BudgetDatabase budgetDatabase = new BudgetDatabase(this.activity);
        budgetDatabase.openWritableDatabase();
        ArrayList<CreditCard> creditCards = budgetDatabase.getCreditCards(true);
        ArrayList readDebts = BudgetDatabase.readDebts(budgetDatabase.queryDebts(0));
        budgetDatabase.close();
        ArrayList<String> arrayList = new ArrayList<>();
        Iterator<CreditCard> it = creditCards.iterator();
        while (it.hasNext()) {
            arrayList.add(it.next().name);
        }
        ArrayList<String> arrayList2 = new ArrayList<>();
        ArrayList<Integer> arrayList3 = new ArrayList<>();
        // Each debt becomes a "label (amount)" entry. Its id sits at the same index in arrayList3,
        // so a spinner choice maps back to the debt.
        Iterator it2 = readDebts.iterator();
        while (it2.hasNext()) {
            DebtRecord accountChartRequest = (DebtRecord) it2.next();
            String currency = AppContext.getCurrency(this.activity, accountChartRequest.account);
            String label = BudgetAppUtils.getDebtTitle(this.activity, accountChartRequest.type, accountChartRequest.fromTo);
            String amount = CurrencyFormatter.formatForCurrency(this.activity, currency, accountChartRequest.value);
            arrayList2.add(new StringBuilder(label).append(" (").append(amount).append(")").toString());
            arrayList3.add(Integer.valueOf(accountChartRequest.id));
        }
        // arrayList4 holds option labels and arrayList5 their codes at equal indexes. Transfer (0)
        // is always present. Debt/credit (1) appears only when debts exist and bsState is below
        // 9, and card payment (2) only when cards exist.
        ArrayList arrayList4 = new ArrayList();
        ArrayList arrayList5 = new ArrayList();
        arrayList4.add(this.activity.getString(R.string.transfer_between_accounts));
        arrayList5.add(0);
        if (!readDebts.isEmpty() && this.transaction.bsState < 9) {
            arrayList4.add(this.activity.getString(R.string.debt) + "/" + this.activity.getString(R.string.credit));
            arrayList5.add(1);
        }
        if (!arrayList.isEmpty()) {
            arrayList4.add(this.activity.getString(R.string.payment) + " (" + this.activity.getString(R.string.credit_card) + ")");
            arrayList5.add(2);
        }
        ArrayAdapter arrayAdapter = new ArrayAdapter(this.activity, android.R.layout.simple_spinner_item, arrayList4);
        arrayAdapter.setDropDownViewResource(R.layout.item_spinner_textview);
        Spinner spinner = this.rootView.findViewById(R.id.spinner_transaction_transform_to);
        spinner.setAdapter(arrayAdapter);
        // Both listeners get the same lists, so their entries must stay index-aligned with the
        // spinner.
        spinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, arrayList5, arrayList2, arrayList));
        this.rootView.findViewById(R.id.button_transaction_transform_cancel).setOnClickListener(new DispatchClickListener(this, 6));
        this.rootView.findViewById(R.id.button_transaction_transform_save).setOnClickListener(new TransformClickListener(this, arrayList5, spinner, arrayList3, arrayList));
    }
}
