/*
 * Adds no menu items and claims no clicks; each menu preparation hides the accounts full-screen
 * action when the menu has it.
 */
package com.valrotor.easybudget;

import androidx.core.view.MenuProvider;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;


public final class AccountConfirmationMenuProvider implements MenuProvider {

  @Override
  public boolean onMenuItemSelected(MenuItem item) {
    // Returning false lets the host and other providers handle every click.
    return false;
  }

  @Override
  public void onCreateMenu(Menu menu, MenuInflater menuInflater) {

  }

  @Override
  public void onPrepareMenu(Menu menu) {
    MenuItem leaveFullScreenItem = menu.findItem(R.id.action_accounts_full_screen);
    if(leaveFullScreenItem!=null) {
      leaveFullScreenItem.setVisible(false);
    }
  }


}
