package cm.asly.groupwhats.util;

import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow placed relative to an anchor view. vertical: 1 above the anchor, 2 below it, any
 * other value over its middle; horizontal: 0 centred on the anchor, any other value on its left
 * edge.
 */
public class CM_ASLY_GROUPWHATS_RelativePopupWindow extends PopupWindow {

    public void showOnAnchor(View anchor, int vertical, int horizontal) {
        // The content view is measured unconstrained, which gives its wrap-content size. That size
        // is used when no fixed width or height (> 0) is set.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = getWidth() > 0 ? getWidth() : getContentView().getMeasuredWidth();
        int height = getHeight() > 0 ? getHeight() : getContentView().getMeasuredHeight();
        // showAsDropDown starts from the anchor's bottom left corner.
        int x = horizontal == 0 ? (anchor.getWidth() - width) / 2 : 0;
        // Example: an anchor 100 tall with a popup 60 tall gives y = -160 for 1, which puts the
        // popup's bottom on the anchor's top. Any other value except 2 gives -80, which centres
        // the popup on the anchor. With an anchor 200 wide and a popup 120 wide, x = 40.
        int y = vertical == 2 ? 0 : vertical == 1 ? -(anchor.getHeight() + height) : -(anchor.getHeight() + height) / 2;
        showAsDropDown(anchor, x, y);
    }
}
