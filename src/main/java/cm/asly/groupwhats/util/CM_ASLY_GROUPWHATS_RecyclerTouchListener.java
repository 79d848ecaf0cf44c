package cm.asly.groupwhats.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a tap on a RecyclerView row into ClickListener.onClick and a long press into onLongClick,
 * each with the row's view and adapter position.
 */
public class CM_ASLY_GROUPWHATS_RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    GestureDetector gestureDetector;
    ClickListener clickListener;

    /**
     * This only takes effect once passed to RecyclerView.addOnItemTouchListener. clickListener is
     * called without a null check.
     */
    public CM_ASLY_GROUPWHATS_RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
        this.clickListener = clickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Answering true is what makes onTouchEvent return true on the lifting of a tap. A
                // scroll or fling returns false, so it fires no click.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The coordinates are those of the press that started the long press. A press in
                // the gap between rows finds no child and is dropped.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    // The position can be RecyclerView.NO_POSITION (-1) while the adapter is
                    // changing.
                    clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // The detector sees every event, so that it can follow a press; it answers true only for
        // the lifting of a tap.
        if (gestureDetector.onTouchEvent(e) && child != null) {
            clickListener.onClick(child, rv.getChildAdapterPosition(child));
        }
        // Returning false lets the list scroll and lets a row's own click listener run as well.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        // Never called: onInterceptTouchEvent keeps the events with the RecyclerView.
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Nothing to release: the listener holds no gesture of its own.
    }
}
