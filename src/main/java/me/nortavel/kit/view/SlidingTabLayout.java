/*
 * Builds a horizontally scrolling row of tab views, one per page of a ViewPager, and keeps the
 * selected tab in step with the pager. setViewPager inflates the tabs from the layout and text
 * view ids that setCustomTabView stored, so setCustomTabView, setIconResourceId and
 * setMatchChildsToParent must be called before it. setViewPager then installs PageListener on the
 * pager, which moves the selection and passes each page event on to the listener given to
 * setOnPageChangeListener. selectTab records selectedPosition, and dispatchDraw reads it to draw
 * the underline.
 */
package me.nortavel.kit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import nl.selvoto.travelguide.util.IndexMapper;

/**
 * Tab strip for a ViewPager: one tab per page, inflated from the custom tab view with the page
 * title, and the icon of an adapter that is an IndexMapper (forward for a tab not selected,
 * inverse for the selected one). The selected tab is underlined; a tap selects its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * The only child of the scroll view; tabs are added in page order, so a child's index is its
     * page index.
     */
    private final LinearLayout tabStrip;
    private final Paint indicatorPaint = new Paint();
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private int iconResourceId;
    /**
     * dispatchDraw takes the colour at selectedPosition modulo the array length; with three
     * colours, tab 4 uses colors[1].
     */
    private int[] indicatorColors = {0xffffffff};
    /**
     * Written by selectTab and read by dispatchDraw, which runs on a later redraw.
     */
    private int selectedPosition;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        tabStrip = new LinearLayout(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * The listener hears the pager's page events, which this strip takes over in setViewPager.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    public void setIconResourceId(int iconResourceId) {
        this.iconResourceId = iconResourceId;
    }

    public void setSelectedIndicatorColors(int... colors) {
        indicatorColors = colors;
        invalidate();
    }

    /**
     * True stretches the tabs that setViewPager adds to share the width of the strip.
     */
    public void setMatchChildsToParent(boolean matchChildsToParent) {
        // isFillViewport is read only while setViewPager adds tabs, so tabs that already exist
        // keep their layout params.
        setFillViewport(matchChildsToParent);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // This replaces any listener set on the pager directly, so callers receive page events
        // only through setOnPageChangeListener.
        viewPager.setOnPageChangeListener(new PageListener());
        // Calling setViewPager again rebuilds the strip from the adapter's current count.
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Inflated without attaching, so that addView below supplies the layout params.
            View tab = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
            ((TextView) tab.findViewById(tabViewTextViewId)).setText(adapter.getPageTitle(i));
            tab.setOnClickListener(new TabClickListener(i));
            // When filling, width 0 with weight 1 splits the strip evenly, so four tabs each take
            // a quarter; otherwise each tab wraps its content and the strip scrolls.
            tabStrip.addView(tab, isFillViewport()
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // The first highlight and icons match the pager's current page without waiting for a page
        // event.
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        selectedPosition = position;
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tab = tabStrip.getChildAt(i);
            tab.setSelected(i == position);
            // An id of 0 means no icon is looked up.
            View icon = iconResourceId != 0 ? tab.findViewById(iconResourceId) : null;
            // Icons change only for an ImageView with an IndexMapper adapter: the selected tab
            // shows inverse(i) and the others show forward(i).
            if (icon instanceof ImageView && adapter instanceof IndexMapper) {
                ((ImageView) icon).setImageResource(i == position
                        ? ((IndexMapper) adapter).inverse(i) : ((IndexMapper) adapter).forward(i));
            }
        }
        if (position < tabStrip.getChildCount()) {
            // Scrolls so that the selected tab's left edge sits at the start of the visible area.
            smoothScrollTo(tabStrip.getChildAt(position).getLeft(), 0);
        }
        // Redraws so dispatchDraw moves the underline to the new tab.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the children puts the underline on top of the tabs.
        super.dispatchDraw(canvas);
        // getChildAt gives null for an index with no tab, so no underline is drawn then.
        View tab = tabStrip.getChildAt(selectedPosition);
        if (tab != null) {
            indicatorPaint.setColor(indicatorColors[selectedPosition % indicatorColors.length]);
            // 3 dp in pixels; at density 2.0 this is 6 pixels, drawn along the bottom edge under
            // the selected tab.
            int thickness = (int) (3 * getResources().getDisplayMetrics().density);
            canvas.drawRect(tab.getLeft(), getHeight() - thickness, tab.getRight(), getHeight(), indicatorPaint);
        }
    }

    /**
     * Selects the tab of the new page and passes every page event on.
     */
    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The tab is selected before the event is forwarded, so the outside listener sees the
            // updated strip.
            selectTab(position);
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * Opens the page of the tapped tab.
     */
    private class TabClickListener implements OnClickListener {

        private final int position;

        TabClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // The highlight follows through PageListener.onPageSelected, not through this call.
            viewPager.setCurrentItem(position);
        }
    }
}
