/*
 * Keeps a calendar host in step with its RecyclerView. While the list scrolls, b() takes a
 * position from the layout manager and updates the title and the month. When scrolling settles,
 * a() asks the snap helper for its target view and applies that position. Setting selectedDay is
 * split between the two: b() sets it only when the host has no snap helper, and a() only when it
 * has one.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class CalendarScrollListener extends k03 {
    public final CalendarFragment2 host;
    public final com.google.android.material.datepicker.f calendarAdapter;

    public CalendarScrollListener(CalendarFragment2 host, com.google.android.material.datepicker.f calendarAdapter) {
        this.host = host;
        this.calendarAdapter = calendarAdapter;
    }

    @Override
    public final void a(RecyclerView recyclerView, int newState) {
        // Only state 0 is handled; every other state returns at once.
        if (newState != 0) {
            return;
        }

        CalendarSnapHelper snapHelper = this.host.snapHelper;
        // Without a snap helper nothing happens here, not even updateHeader.
        if (snapHelper != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) this.host.recyclerView.getLayoutManager();
            View view = null;

            // e() is tested before d(), so the horizontal target is used when both hold.
            if (layoutManager.e()) {
                view = CalendarSnapHelper.findTargetView(layoutManager, snapHelper.calculateHorizontalTarget(layoutManager));
            } else if (layoutManager.d()) {
                view = CalendarSnapHelper.findTargetView(layoutManager, snapHelper.calculateVerticalTarget(layoutManager));
            }

            if (view != null) {
                x03 holder = RecyclerView.N(view);
                // The position stays -1 when there is no view holder, and then the host keeps its
                // current selection.
                int position = -1;
                if (holder != null) {
                    position = holder.b(); // Ottiene la posizione target
                }

                if (position != -1) {
                    com.google.android.material.datepicker.f adapter = this.calendarAdapter;
                    this.host.selectedDay = adapter.i(position);
                    this.host.titleView.setText(adapter.i(position).f()); // Aggiorna il titolo
                    this.host.scrollToMonth(position);
                }
            }
            // Runs whenever a snap helper exists, even when no target view or position was found.
            this.host.updateHeader();
        }
    }

    @Override
    public final void b(RecyclerView recyclerView, int dx, int dy) {
        int firstPosition;
        RecyclerView buffer = this.host.recyclerView;

        // A negative dx takes the position of the view that T0 finds across all children, or -1 if
        // it finds none; zero or positive dx uses R0().
        if (dx < 0) {
            // Scroll verso sinistra (o up, se lineare)
            LinearLayoutManager layoutManager = (LinearLayoutManager) buffer.getLayoutManager();

            View returnedView = layoutManager.T0(0, layoutManager.v(), false, true);

            if (returnedView == null) {
                firstPosition = -1;
            } else {
                firstPosition = g03.K(returnedView);
            }
        } else {
            // Scroll verso destra (o down, se lineare)
            LinearLayoutManager layoutManager2 = (LinearLayoutManager) buffer.getLayoutManager();
            firstPosition = layoutManager2.R0();
        }

        // Recupero dati e aggiornamento UI
        CalendarSnapHelper snapHelper = this.host.snapHelper;
        com.google.android.material.datepicker.f adapter = this.calendarAdapter;

        if (snapHelper == null) {
            this.host.selectedDay = adapter.i(firstPosition);
        }

        this.host.titleView.setText(adapter.i(firstPosition).f());
        this.host.scrollToMonth(firstPosition);
    }
}
