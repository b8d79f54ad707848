/*
 * Goes through several Settings pages of a running MainActivity. The delete test seeds one account
 * and a stored password. It then checks that a wrong PIN shows an error, a first right tap only
 * ticks the confirmation switch, and a second tap empties the database and restarts MainActivity.
 * The second test opens Changelog, Licences, Contact us and Rate us in turn, popping the back
 * stack between pages.
 */
package com.valrotor.easybudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.BudgetDatabase;

/** Settings › Delete data (no signed-in user), Changelog, Licences, Contact us and Rate us. */
@RunWith(RobolectricTestRunner.class)
public class SettingsDeviceDataTest {

    @Test
    public void deleteDataOnThisDeviceAsksTwiceThenEmptiesTheDatabase() {
        // One account is seeded so that deleting can be seen in the database.
        BudgetDatabase db = new BudgetDatabase(RuntimeEnvironment.getApplication());
        db.openWritableDatabase();
        db.insertAccount("Wallet", 100, "", "EUR - \u20ac", 1, 0);
        db.close();
        // With a stored password, deleting asks for it in the PIN field.
        unnamed.AppUtils2.getPrefs(RuntimeEnvironment.getApplication()).edit().putString("pref_password", "1234").commit();
        MainActivity main = CategoriesTest.start();
        CategoriesTest.openSection(main, 51);
        CategoriesTest.click(main, R.id.linearlayout_settings_delete_data);
        CompoundButton confirm = main.findViewById(R.id.switch_settings_delete_confirmation);
        assertEquals("Delete Confirm", ((android.widget.Button) main.findViewById(R.id.button_settings_delete_all_execute)).getText() + " " + confirm.getText());
        android.widget.EditText pin = ((com.google.android.material.textfield.TextInputLayout) main.findViewById(R.id.textinputlayout_settings_delete_all_password)).getEditText();
        pin.setText("9999");
        // Puts the last tap far in the past, so the delete button's tap delay does not swallow the
        // click; it is reset before each tap.
        unnamed.DeleteDataHelper.lastTapTime = -1000;
        CategoriesTest.click(main, R.id.button_settings_delete_all_execute);
        // A wrong PIN only sets the field's error.
        assertEquals(main.getString(R.string.error_wrong_password), String.valueOf(pin.getError()));
        pin.setText("1234");
        unnamed.DeleteDataHelper.lastTapTime = -1000;
        CategoriesTest.click(main, R.id.button_settings_delete_all_execute);
        assertTrue("the first tap only ticks the confirmation", confirm.isChecked());
        db.openWritableDatabase();
        // After the first right tap the account is still there.
        assertEquals("Wallet", db.getAccountByName("Wallet").name);
        db.close();

        unnamed.DeleteDataHelper.lastTapTime = -1000;
        CategoriesTest.click(main, R.id.button_settings_delete_all_execute);
        db.openWritableDatabase();
        // The second tap removes the account and restarts MainActivity.
        assertNull(db.getAccountByName("Wallet"));
        db.close();
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void changelogLicencesContactAndRatePagesOpen() {
        MainActivity main = CategoriesTest.start();
        CategoriesTest.openSection(main, 51);
        CategoriesTest.click(main, R.id.linearlayout_settings_changelogs);
        ListView changes = main.findViewById(R.id.listview_settings_changelogs);
        assertTrue(changes.getAdapter().getCount() > 0);
        // Popping the back stack and settling returns to the Settings list before the next row is
        // clicked.
        main.getSupportFragmentManager().popBackStack();
        CategoriesTest.settle();

        CategoriesTest.click(main, R.id.linearlayout_settings_licenses);
        // The licences page text lists the chart library.
        assertTrue(CategoriesTest.screen(main).contains("MPAndroidChart"));
        main.getSupportFragmentManager().popBackStack();
        CategoriesTest.settle();

        CategoriesTest.click(main, R.id.linearlayout_settings_contact_us);
        CategoriesTest.click(main, R.id.button_settings_contact_us_send_email);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The send-email button starts a chooser whose wrapped intent is an ACTION_SEND.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        main.getSupportFragmentManager().popBackStack();
        CategoriesTest.settle();

        CategoriesTest.click(main, R.id.linearlayout_settings_rate_us);
        // Rate us shows a ConfirmationFragment in the container.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_internal) instanceof unnamed.ConfirmationFragment);
    }
}
