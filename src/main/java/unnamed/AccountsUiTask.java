package unnamed;

import com.valrotor.easybudget.AccountsFragment;

/**
 * UI-thread jobs of the accounts list: 0 reloads the list; 1 runs after the list first shows and
 * does nothing, as the list was just loaded (the first-run guide is not part of this build).
 */
public final class AccountsUiTask implements Runnable {
    public final AccountsFragment fragment;
    public final int kind;

    public AccountsUiTask(AccountsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            fragment.updateAccountSelection(0, null);
        }
    }
}
