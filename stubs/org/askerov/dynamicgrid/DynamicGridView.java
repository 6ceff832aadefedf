/*
 * Stand-in for DynamicGrid (org.askerov.dynamicgrid), which no registry serves: a GridView with an
 * edit mode. startEditMode(position) picks that item up; moving the finger over another cell swaps
 * the two in the adapter; lifting the finger drops it.
 */
package org.askerov.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class DynamicGridView extends GridView {

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    public interface OnDropListener {
        void onActionDrop();
    }

    private OnDragListener dragListener;
    private OnDropListener dropListener;
    private boolean editMode;
    private int dragPosition = INVALID_POSITION;

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDragListener(OnDragListener listener) {
        dragListener = listener;
    }

    public void setOnDropListener(OnDropListener listener) {
        dropListener = listener;
    }

    public void startEditMode(int position) {
        editMode = true;
        dragPosition = position;
        if (dragListener != null) {
            dragListener.onDragStarted(position);
        }
    }

    public void stopEditMode() {
        editMode = false;
        dragPosition = INVALID_POSITION;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            int position = pointToPosition((int) event.getX(), (int) event.getY());
            if (position != INVALID_POSITION && position != dragPosition) {
                ((BaseDynamicGridAdapter) getAdapter()).swap(dragPosition, position);
                if (dragListener != null) {
                    dragListener.onDragPositionsChanged(dragPosition, position);
                }
                dragPosition = position;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            dragPosition = INVALID_POSITION;
            if (dropListener != null) {
                dropListener.onActionDrop();
            }
            break;
        }
        return true;
    }
}
