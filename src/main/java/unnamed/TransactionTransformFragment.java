/*
 * Lets the user choose what a stored transaction becomes: a transfer, a debt/credit entry or a
 * credit card payment. onCreateView reads the arguments, loads the transaction from BudgetDatabase
 * and inflates a themed layout. onViewCreated then leaves the screen if the load failed; otherwise
 * it sizes the card for tablets, sets up the toolbar and menu, and fills a spinner from the stored
 * cards and debts. The choice lists are matched by index and handed to SpinnerSelectionListener
 * and TransformClickListener, which handle selection and saving.
 */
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
        // The ID argument holds the transaction id (default 0) and is kept in enabled; VARIABLE_5
        // (default 3) is kept in id and later tints the toolbar icon.
        this.enabled = this.getArguments().getInt("com.valrotor.easybudget.ID", 0);
        this.editable = this.getArguments().getBoolean("com.valrotor.easybudget.VARIABLE_2", true);
        this.id = this.getArguments().getInt("com.valrotor.easybudget.VARIABLE_5", 3);
        // The database is opened just for this lookup and closed before returning; a missing row
        // leaves transaction null, which onViewCreated handles.
        BudgetDatabase budgetDatabase = new BudgetDatabase(this.activity);
        budgetDatabase.openWritableDatabase();
        TransactionData transactionById = budgetDatabase.getTransactionById(this.enabled);
        this.transaction = transactionById;
        budgetDatabase.close();
        // Theme argument 0 applies only to a found transaction of type 0; a missing row or any
        // other type gets 4.
        return ThemeHelper.inflateThemed(this.activity, R.layout.fragment_transactions_bs_tranform, layoutInflater, viewGroup, (transactionById == null || transactionById.type != 0) ? 4 : 0);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        // Without a transaction the screen pops itself off the back stack and returns, so the code
        // below can dereference transaction.
        if (this.transaction == null) {
            this.activity.getSupportFragmentManager().popBackStack();
            return;
        }
        this.rootView = view;
        // On tablets the card width follows the screen: one third in landscape, and two thirds in
        // portrait on 10-inch devices. For a 1200 px screen that is 400 or 800 px; other cases
        // keep the layout's width.
        if (AppContext.isTablet(this.activity)) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((CardView) this.rootView.findViewById(R.id.cardview_modal_transaction_transform)).getLayoutParams();
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            if (this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams.width = screenWidth / 3;
            } else if (AppContext.isTablet10Inches(this.activity)) {
                layoutParams.width = (screenWidth * 2) / 3;
            }
        }
        // The drawer toggle is switched off and the toolbar navigation icon is tinted with the
        // VARIABLE_5 value.
        MainActivity.drawerController.setDrawerIndicatorEnabled(false);
        Toolbar toolbar = this.activity.findViewById(R.id.toolbar);
        new ThemeHelper(this.activity, 1).tintToolbarNavIcon(toolbar, this.id);
        MenuProvider menuCallback = new PostLifecycleTask(9);
        // Bound to the view lifecycle, the menu provider is active from STARTED and removed when
        // the view is destroyed.
        requireActivity().addMenuProvider(menuCallback, getViewLifecycleOwner(), Lifecycle.State.STARTED);
        BudgetDatabase budgetDatabase = new BudgetDatabase(this.activity);
        budgetDatabase.openWritableDatabase();
        // Cards (queried with true) and debts (queryDebts(0)) are read in one open/close cycle;
        // only the card names are kept.
        ArrayList<CreditCard> creditCards = budgetDatabase.getCreditCards(true);
        ArrayList readDebts = BudgetDatabase.readDebts(budgetDatabase.queryDebts(0));
        budgetDatabase.close();
        ArrayList<String> cardNames = new ArrayList<>();
        Iterator<CreditCard> it = creditCards.iterator();
        while (it.hasNext()) {
            cardNames.add(it.next().name);
        }
        ArrayList<String> debtLabels = new ArrayList<>();
        ArrayList<Integer> debtIds = new ArrayList<>();
        // Each debt becomes a "label (amount)" entry. Its id sits at the same index in debtIds,
        // so a spinner choice maps back to the debt.
        Iterator debtIterator = readDebts.iterator();
        while (debtIterator.hasNext()) {
            DebtRecord debt = (DebtRecord) debtIterator.next();
            String currency = AppContext.getCurrency(this.activity, debt.account);
            String label = BudgetAppUtils.getDebtTitle(this.activity, debt.type, debt.fromTo);
            String amount = CurrencyFormatter.formatForCurrency(this.activity, currency, debt.value);
            debtLabels.add(new StringBuilder(label).append(" (").append(amount).append(")").toString());
            debtIds.add(Integer.valueOf(debt.id));
        }
        // optionLabels holds the labels and optionCodes the codes at equal indexes. Transfer (0)
        // is always present. Debt/credit (1) appears only when debts exist and bsState is below
        // 9, and card payment (2) only when cards exist.
        ArrayList optionLabels = new ArrayList();
        ArrayList optionCodes = new ArrayList();
        optionLabels.add(this.activity.getString(R.string.transfer_between_accounts));
        optionCodes.add(0);
        if (!readDebts.isEmpty() && this.transaction.bsState < 9) {
            optionLabels.add(this.activity.getString(R.string.debt) + "/" + this.activity.getString(R.string.credit));
            optionCodes.add(1);
        }
        if (!cardNames.isEmpty()) {
            optionLabels.add(this.activity.getString(R.string.payment) + " (" + this.activity.getString(R.string.credit_card) + ")");
            optionCodes.add(2);
        }
        // For example, debts present, bsState 3 and no cards give two entries with codes [0, 1]; a
        // spinner position maps through optionCodes to its code.
        ArrayAdapter arrayAdapter = new ArrayAdapter(this.activity, android.R.layout.simple_spinner_item, optionLabels);
        arrayAdapter.setDropDownViewResource(R.layout.item_spinner_textview);
        Spinner spinner = this.rootView.findViewById(R.id.spinner_transaction_transform_to);
        spinner.setAdapter(arrayAdapter);
        // The selection listener and the save listener both receive optionCodes, the list that
        // turns a spinner position into a code. The save listener also gets the spinner and the
        // debt ids.
        spinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, optionCodes, debtLabels, cardNames));
        // Cancel uses DispatchClickListener with code 6 on this fragment.
        this.rootView.findViewById(R.id.button_transaction_transform_cancel).setOnClickListener(new DispatchClickListener(this, 6));
        this.rootView.findViewById(R.id.button_transaction_transform_save).setOnClickListener(new TransformClickListener(this, optionCodes, spinner, debtIds, cardNames));
    }
}
