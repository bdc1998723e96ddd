// Stand-in for co.juliansuarez.libwizardpager.wizard.ui.StepPagerStrip (wizard-pager library, not
// served).
package co.juliansuarez.libwizardpager.wizard.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of one bar per page: pages before the current one are dark, the current one darker, the
 * rest light. A tap tells the listener which page's bar was hit.
 */
public class StepPagerStrip extends View {
    private static final int BAR_HEIGHT = 8;

    private static final int GAP = 4;

    private final Paint mPaint = new Paint();

    private int mPageCount;

    private int mCurrentPage;

    private OnPageSelectedListener mOnPageSelectedListener;

    public StepPagerStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageSelectedListener(OnPageSelectedListener listener) {
        mOnPageSelectedListener = listener;
    }

    public void setPageCount(int count) {
        mPageCount = count;
        invalidate();
    }

    public void setCurrentPage(int currentPage) {
        mCurrentPage = currentPage;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(BAR_HEIGHT + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPageCount == 0) {
            return;
        }
        // Bars share the whole width evenly in this stub, where the library draws tabs of a fixed
        // width with its own colours and spacing.
        float barWidth = (float) getWidth() / mPageCount;
        for (int i = 0; i < mPageCount; i++) {
            mPaint.setColor(i < mCurrentPage ? Color.GRAY : i == mCurrentPage ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawRect(i * barWidth, getPaddingTop(), (i + 1) * barWidth - GAP, getHeight() - getPaddingBottom(), mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mOnPageSelectedListener != null
                && mPageCount > 0 && getWidth() > 0) {
            mOnPageSelectedListener.onPageStripSelected(Math.min(mPageCount - 1, (int) (event.getX() * mPageCount / getWidth())));
        }
        return true;
    }

    /**
     * Told which page a tap on the strip picked.
     */
    public interface OnPageSelectedListener {
        void onPageStripSelected(int position);
    }
}
