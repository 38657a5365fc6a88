/*
 * Adds no behaviour to ViewPager; its two constructors allow the pager to be built in code or
 * inflated from layout XML.
 */
package win.sharenote.canon.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The question pager of activity_exercises.
 */
public class VoteSubmitViewPager extends ViewPager {

    public VoteSubmitViewPager(Context context) {
        super(context);
    }

    public VoteSubmitViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
