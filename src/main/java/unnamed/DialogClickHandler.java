/*
 * Routes one dialog click to one of two callbacks. The constructor that is used fixes mode and
 * stores its six arguments in shared Object and String slots. On each click, onClick casts those
 * slots back to their real types. It then forwards them, with the dialog and the index of the
 * pressed button, to fp1.a or kn1.a.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final int mode; // 0 = Activity variant, 1 = Long variant
    /**
     * These slots are typed Object so both constructors can share them. Their real type depends on
     * mode, so firstArg, fifthArg and sixthArg must be read only through the matching casts in
     * onClick.
     */
    public final Object firstArg;
    public final String secondArg;
    public final String thirdArg;
    public final String fourthArg;
    public final Object fifthArg;
    public final Object sixthArg;

    /** Click handler variant that forwards an Activity. */
    public DialogClickHandler(dramerex.ip1 owner, String secondArg, String thirdArg, String fourthArg,
                              Activity activity, dramerex.lw0 listener) {
        this.mode = 0;
        this.firstArg = owner;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
        this.fourthArg = fourthArg;
        this.fifthArg = activity;
        this.sixthArg = listener;
    }

    /** Click handler variant that forwards two Long values. */
    public DialogClickHandler(String secondArg, String thirdArg, String fourthArg,
                              Long positionArg, Long channelNumberArg,
                              dramerex.ln1 delegate) {
        this.mode = 1;
        // The two Long values go into the Object slots firstArg and fifthArg, so the three String
        // arguments keep the same fields in both variants.
        this.firstArg = positionArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
        this.fourthArg = fourthArg;
        this.fifthArg = channelNumberArg;
        this.sixthArg = delegate;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                dramerex.ip1 owner = (dramerex.ip1) firstArg;
                Activity activity = (Activity) fifthArg;
                dramerex.lw0 listener = (dramerex.lw0) sixthArg;
                dramerex.fp1.a(owner, secondArg, thirdArg, fourthArg, activity, listener, dialog, which);
                break;
            case 1:
            // Any mode other than 0 takes the Long path; the two constructors only ever set mode
            // to 0 or 1.
            default:
                Long positionArg = (Long) firstArg;
                Long channelNumberArg = (Long) fifthArg;
                dramerex.ln1 delegate = (dramerex.ln1) sixthArg;
                dramerex.kn1.a(secondArg, thirdArg, fourthArg, positionArg, channelNumberArg, delegate, dialog, which);
                break;
        }
    }
}
