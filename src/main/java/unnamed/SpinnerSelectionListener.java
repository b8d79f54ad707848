/*
 * Reacts to the transform-type spinner in TransactionTransformFragment by showing or hiding the
 * target row. The selected position is looked up in targetTypes. Type 1 fills the target spinner
 * with debt items under a debt/credit label, type 2 fills it with credit-card items under a
 * credit-card label, and any other type hides the row. Each selection builds a new adapter that
 * replaces the target spinner's list.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrotor.easybudget.R;

import java.util.ArrayList;

public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    /**
     * Runs parallel to the spinner's entries: position i holds the type code of entry i, so its
     * size must match the spinner's item count.
     */
    public final ArrayList<Integer> targetTypes;
    public final ArrayList<?> debtItems;
    public final ArrayList<?> creditCardItems;
    public final TransactionTransformFragment fragment;

    public SpinnerSelectionListener(TransactionTransformFragment fragment, ArrayList<Integer> targetTypes, ArrayList<?> debtItems, ArrayList<?> creditCardItems) {
        this.fragment = fragment;
        this.targetTypes = targetTypes;
        this.debtItems = debtItems;
        this.creditCardItems = creditCardItems;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Returns early when no item view is supplied, leaving the target row as it is.
        if (view == null) return;

        int selectedType = targetTypes.get(position);

        if (selectedType == 1) {
            fragment.rootView.findViewById(R.id.linearlayout_transaction_transform_target).setVisibility(View.VISIBLE);
            TextView text = fragment.rootView.findViewById(R.id.textview_transaction_transform_target);
            // Example label: the debt and credit strings joined as "<debt>/<credit>:".
            text.setText(fragment.activity.getString(R.string.debt) + "/" + fragment.activity.getString(R.string.credit) + ":");
            ArrayAdapter<?> arrayAdapter = new ArrayAdapter<>(fragment.activity, android.R.layout.simple_spinner_item, debtItems);
            // Open drop-down rows use the app's own layout, while the closed spinner uses the
            // platform's simple item layout.
            arrayAdapter.setDropDownViewResource(R.layout.item_spinner_textview);
            Spinner transformTargetSpinner = fragment.rootView.findViewById(R.id.spinner_transaction_transform_target);
            transformTargetSpinner.setAdapter(arrayAdapter);
        } else if (selectedType == 2) {
            fragment.rootView.findViewById(R.id.linearlayout_transaction_transform_target).setVisibility(View.VISIBLE);
            TextView text = fragment.rootView.findViewById(R.id.textview_transaction_transform_target);
            text.setText(fragment.activity.getString(R.string.credit_card) + ":");
            ArrayAdapter<?> arrayAdapter = new ArrayAdapter<>(fragment.activity, android.R.layout.simple_spinner_item, creditCardItems);
            arrayAdapter.setDropDownViewResource(R.layout.item_spinner_textview);
            Spinner transformTargetSpinner = fragment.rootView.findViewById(R.id.spinner_transaction_transform_target);
            transformTargetSpinner.setAdapter(arrayAdapter);
        } else {
            // INVISIBLE keeps the row's space in the layout, so the views below do not shift.
            fragment.rootView.findViewById(R.id.linearlayout_transaction_transform_target).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
