/*
 * After every edit, validates the automatic backup count typed into the settings field, and stores
 * it in preferences when it lies in range.
 */
package com.valrotor.easybudget;

import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public final class BackupMaxNumberWatcher implements TextWatcher {
    public final SettingsFragment.BackupFragment settingsFragment;
	public final SharedPreferences.Editor prefsEditor;
	
	public BackupMaxNumberWatcher(SettingsFragment.BackupFragment settingsFragment, SharedPreferences.Editor prefsEditor) {
		this.settingsFragment = settingsFragment;
		this.prefsEditor = prefsEditor;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)  {
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)  {
	}
	
	@Override
	public void afterTextChanged(Editable s)  {
        // The value is reread from the field in rootView rather than taken from the Editable
        // passed in.
        final EditText backupMaxNumberText = this.settingsFragment.rootView.findViewById(R.id.edittext_automatic_max_backup_number);
		// Empty or non-integer text leaves 0, which falls under the lower bound and shows the "( >
		// 9 )" error.
		int maxBackups = 0;
		
		try	{
			maxBackups = Integer.parseInt(backupMaxNumberText.getText().toString());
		} catch (final Exception e)	{
		}
		
		// Values from 10 to 999 inclusive are saved: 9 and 1000 are rejected, while 10 and 999 are
		// stored. A rejected value writes nothing, so the previously stored setting stays.
		if(maxBackups < 10)
			backupMaxNumberText.setError(this.settingsFragment.activity.getString(R.string.error_invalid_value) + " ( > 9 )");
		else if(maxBackups > 999)
			backupMaxNumberText.setError(this.settingsFragment.activity.getString(R.string.error_invalid_value) + " ( < 999 )");
		else this.prefsEditor.putInt("pref_max_number_autobackups", maxBackups).apply();
	}
}
