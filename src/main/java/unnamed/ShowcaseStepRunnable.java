/*
 * Picks a string resource and a page counter from step, and sets them as the showcase text
 * separated by a blank line.
 */
package unnamed;

import com.valrotor.easybudget.R;

/**
 * Shows the text of a step of the add-transaction tutorial: 1 templates (2/4), 0 calculator
 * (3/4), 2 the confirmed switch (4/4).
 */
public final class ShowcaseStepRunnable implements Runnable {
    public final BaseTutorial tutorial;
    public final int step;

    public ShowcaseStepRunnable(BaseTutorial tutorial, int step) {
        this.tutorial = tutorial;
        this.step = step;
    }

    @Override
    public final void run() {
        int text;
        String count;
        switch (step) {
            case 1:
                text = R.string.qsg_new_transaction_template;
                count = "(2/4)";
                break;
            case 0:
                text = R.string.qsg_new_transaction_calculator;
                count = "(3/4)";
                break;
            // Covers step 2 and any other value.
            default:
                text = R.string.qsg_new_transaction_checked;
                count = "(4/4)";
                break;
        }
        // For example, step 0 gives the calculator text followed by "\n\n(3/4)".
        tutorial.showcase.setContentText(tutorial.context.getString(text) + "\n\n" + count);
    }
}
