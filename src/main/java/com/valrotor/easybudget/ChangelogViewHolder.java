/*
 * Holds the title and text views of one changelog row, and is kept as that row's tag.
 */
package com.valrotor.easybudget;

import android.widget.TextView;

public final class ChangelogViewHolder {
    public TextView titleView;
    public TextView infoView;
}
