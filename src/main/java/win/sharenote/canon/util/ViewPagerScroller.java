/*
 * Replaces ViewPager's scroll animation so that every page change lasts the same fixed time.
 */
package win.sharenote.canon.util;

import android.content.Context;
import android.widget.Scroller;

/**
 * The Scroller that ExercisesActivity puts into the pager: every page flip takes the same time.
 */
public class ViewPagerScroller extends Scroller {

    private static final int SCROLL_DURATION = 400;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration the caller asks for is ignored, so a swipe and a page change made in code
        // both take 400 ms.
        super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
    }
}
