package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Set by SwitchingTouchListener on the ScrollView that it scrolled to keep a currency field above
 * the custom keyboard: while that keyboard ("fragment_keyboard") is shown, the user's own scrolling
 * is held, so the field stays where it was placed; once the keyboard is gone the view scrolls again.
 */
public final class ScrollViewTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Context context = v.getContext();
        while (context instanceof ContextWrapper && !(context instanceof FragmentActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof FragmentActivity)) {
            return false;
        }
        Fragment keyboard = ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag("fragment_keyboard");
        return keyboard != null && keyboard.isVisible() && event.getActionMasked() == MotionEvent.ACTION_MOVE;
    }
}
