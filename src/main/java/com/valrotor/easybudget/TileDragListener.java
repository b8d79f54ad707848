/*
 * Handles drag events for a board of four tile slots whose order is kept in board.layoutOrder, one
 * character per slot. Entering a slot that holds a tile moves that tile one slot toward the drag
 * source and swaps the two matching characters. The entered slot then becomes the new source. A
 * drop adds the dragged view to the slot, and a drag that ends without a successful drop puts the
 * view back into the last entered slot. The static dragSourceIndex and dragTargetIndex are shared
 * by every slot's listener.
 */
package com.valrotor.easybudget;

import android.view.DragEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.valrotor.easybudget.TileLayout.TileBoard;

public final class TileDragListener implements View.OnDragListener {
	public final TileBoard board;

	public TileDragListener(TileBoard board) {
		this.board = board;
	}

	@Override
	public final boolean onDrag(View view, DragEvent dragEvent) {
		String oStr;
		String cStr;
		int nTag;
		// 3 = drop, 4 = drag ended, 5 = drag entered
		switch (dragEvent.getAction()) {
			case 3:
				View draggableView = (View) dragEvent.getLocalState();
				LinearLayout linearLayout = (LinearLayout) view;
				linearLayout.addView(draggableView);
				draggableView.setVisibility(View.VISIBLE);
				return true;
			case 5:
				// Each slot carries its index under R.id.position, and tileViewIds maps an index
				// back to the slot's view id.
				TileBoard.dragTargetIndex = (int) view.getTag(R.id.position);
				LinearLayout currentLinearLayout = (LinearLayout) board.boardView.findViewById(TileBoard.tileViewIds[TileBoard.dragTargetIndex]);
				View childAt = currentLinearLayout.getChildAt(0);
				// Entering an empty slot changes nothing and falls through to return true.
				if (childAt != null) {
					currentLinearLayout.removeAllViews();
					// layoutOrder holds one character per tile slot; the two neighbouring slots are swapped
					if (TileBoard.dragSourceIndex > TileBoard.dragTargetIndex) {
						LinearLayout linearLayout2 = (LinearLayout) board.boardView.findViewById(TileBoard.tileViewIds[TileBoard.dragTargetIndex + 1]);
						if (linearLayout2 != null)
							linearLayout2.addView(childAt);
						if (TileBoard.dragSourceIndex - 2 >= 0) {
							// Swaps the characters at source - 1 and source; for example, "ABCD"
							// with source 2 and target 1 becomes "A" + "C" + "B" + "D" = "ACBD".
							oStr = board.layoutOrder.substring(0, TileBoard.dragSourceIndex - 1);
						} else {
							oStr = "";
						}

						cStr = String.valueOf(board.layoutOrder.charAt(TileBoard.dragSourceIndex));
						String str = oStr + cStr + String.valueOf(board.layoutOrder.charAt(TileBoard.dragSourceIndex - 1));
						nTag = TileBoard.dragSourceIndex + 1;
						// The order string is assumed to have four characters, so the tail is
						// taken only up to index 4.
						board.layoutOrder = nTag < 4 ? str + board.layoutOrder.substring(nTag, 4) : str;
					} else if (TileBoard.dragSourceIndex < TileBoard.dragTargetIndex) {
						LinearLayout linearLayout3 = (LinearLayout) board.boardView.findViewById(TileBoard.tileViewIds[TileBoard.dragTargetIndex - 1]);
						if (linearLayout3 != null)
							linearLayout3.addView(childAt);
						if (TileBoard.dragTargetIndex - 2 >= 0) {
							// Swaps the characters at target - 1 and target; for example, "ABCD"
							// with source 1 and target 2 becomes "ACBD".
							cStr = board.layoutOrder.substring(0, TileBoard.dragTargetIndex - 1);
						} else {
							cStr = "";
						}
						String str = cStr + String.valueOf(board.layoutOrder.charAt(TileBoard.dragTargetIndex)) + String.valueOf(board.layoutOrder.charAt(TileBoard.dragTargetIndex - 1));
						nTag = TileBoard.dragTargetIndex + 1;
						board.layoutOrder = nTag < 4 ? str + board.layoutOrder.substring(nTag, 4) : str;
					}
					// Moving the source along lets the next slot entered during the same drag
					// shift relative to the current slot.
					TileBoard.dragSourceIndex = TileBoard.dragTargetIndex;
					return true;
				}
				break;
			case 4:
				// Every slot's listener receives the ended event, but only the last entered slot
				// restores the view, so it is added once.
				if (!dragEvent.getResult() && (int) view.getTag(R.id.position) == TileBoard.dragTargetIndex) {
					View view3 = (View) dragEvent.getLocalState();
					((LinearLayout) view).addView(view3);
					view3.setVisibility(View.VISIBLE);
				}
				break;
		}
		// Returning true keeps this listener subscribed to later events of the same drag.
		return true;
	}
}
