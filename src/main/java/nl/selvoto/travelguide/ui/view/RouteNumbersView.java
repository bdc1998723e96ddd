/*
 * Draws a left-to-right row of route badges, with "..." when some routes are left out. setRoutes
 * and size changes run updateVisibleRoutes, which drops routes without a short name and, while
 * checkDoubleNumbers is set, repeated short names, then keeps routes in order until the width
 * budget runs out. onDraw walks only that visible list with a matching budget, so both passes
 * charge each badge its text width, 2 times padding and marginRight. measureRoutes gives the width
 * a list would need.
 */
package nl.selvoto.travelguide.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import nl.selvoto.travelguide.ColorResources;
import nl.selvoto.travelguide.DimensionResources;
import nl.selvoto.travelguide.model.Route;

public class RouteNumbersView extends View {

    //
    // fields
    //
    private List<Route> routes = new ArrayList<>();
    private List<Route> visibleRoutes = new ArrayList<>();
    /**
     * When true, a route whose short name is already visible is skipped and costs no width.
     */
    private boolean checkDoubleNumbers = true;

    private Paint textPaint;
    private Paint whitePaint;
    private Paint backgroundPaint;
    /**
     * Alternate paints take per-route colours, so the default paints keep the theme colours and
     * any setTextColor choice.
     */
    private Paint altTextPaint;
    private Paint altInnerPaint;
    private Paint altBackgroundPaint;
    private Paint moreTextPaint;

    private RectF rect;
    private Rect textBounds;

    private int viewWidth;
    private int viewHeight;

    private int marginRight;
    private int padding;
    private int lineThickness;

    /**
     * False only when a route missed the budget after at least one was placed; onDraw then appends
     * "...".
     */
    private boolean allFit;

    //
    // init
    //
    public RouteNumbersView(Context context) {
        super(context);
        initPaints();
    }

    public RouteNumbersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RouteNumbersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @TargetApi(21)
    public RouteNumbersView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    //
    // initPaints
    //
    private void initPaints() {
        textPaint = new Paint();
        textPaint.setColor(ContextCompat.getColor(getContext(), ColorResources.theme_color_main));
        textPaint.setTextSize(getResources().getDimension(DimensionResources.text_size_small));
        textPaint.setTypeface(Typeface.DEFAULT);

        moreTextPaint = new Paint();
        moreTextPaint.setColor(Color.WHITE);
        moreTextPaint.setTextSize(getResources().getDimension(DimensionResources.text_size_large));
        moreTextPaint.setTypeface(Typeface.DEFAULT);

        whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);
        whitePaint.setStyle(Paint.Style.FILL);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(ContextCompat.getColor(getContext(), ColorResources.theme_color_main));
        backgroundPaint.setStyle(Paint.Style.FILL);

        altTextPaint = new Paint();
        altTextPaint.setColor(ContextCompat.getColor(getContext(), ColorResources.theme_color_main));
        altTextPaint.setTextSize(getResources().getDimension(DimensionResources.text_size_small));
        altTextPaint.setTypeface(Typeface.DEFAULT);

        altInnerPaint = new Paint();
        altInnerPaint.setColor(Color.WHITE);
        altInnerPaint.setStyle(Paint.Style.FILL);

        altBackgroundPaint = new Paint();
        altBackgroundPaint.setColor(ContextCompat.getColor(getContext(), ColorResources.theme_color_main));
        altBackgroundPaint.setStyle(Paint.Style.FILL);

        rect = new RectF();
        textBounds = new Rect();

        marginRight = getResources().getDimensionPixelSize(DimensionResources.modality_number_margin_right);
        padding = getResources().getDimensionPixelSize(DimensionResources.modality_number_padding);
        lineThickness = getResources().getDimensionPixelSize(DimensionResources.modality_number_line_thickness);
    }

    //
    // setters
    //
    public void setCheckDoubleNumbers(boolean checkDoubleNumbers) {
        this.checkDoubleNumbers = checkDoubleNumbers;
    }

    public void setTextColor(int color) {
        // Routes with their own colours draw with altTextPaint, so this colour does not reach
        // them.
        textPaint.setColor(color);
        moreTextPaint.setColor(color);
    }

    //
    // getters
    //
    public List<Route> getRoutes() {
        // Returns the internal list; changes made through it reach visibleRoutes only at the next
        // setRoutes or size change.
        return routes;
    }

    public void setRoutes(List<Route> routes) {
        this.routes.clear();
        this.routes.addAll(routes);
        updateVisibleRoutes();
        invalidate();
    }

    //
    // methods
    //
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;

        updateVisibleRoutes();
    }

    private void updateVisibleRoutes() {
        // Each route is charged its trailing margin, so the start adds one margin back for the
        // last route, which needs none. With width 200, no view padding, margin 8, padding 6 and
        // names of 30 and 40, the budget goes 208, 158, 98, and both fit.
        int remainingSpace = viewWidth + marginRight - getPaddingLeft() - getPaddingRight();
        String contentDescription = "";
        visibleRoutes.clear();
        allFit = true;

        for (Route route : routes) {
            // CollectionUtils.find returns the first visible route with the same short name, or
            // null when none has it.
            if (route.getShortName() != null && !route.getShortName().isEmpty() && (!checkDoubleNumbers || org.apache.commons.collections4.CollectionUtils.find(visibleRoutes, new RouteMatchPredicate(this, route)) == null)) {
                // Subtracting the float width from an int truncates toward zero, so 208 minus 30.6
                // leaves 177.
                remainingSpace -= textPaint.measureText(route.getShortName());
                remainingSpace -= marginRight + padding * 2;

                if (remainingSpace >= 0) {
                    visibleRoutes.add(route);
                    contentDescription += " " + route.getShortName();
                } else if (visibleRoutes.size() > 0) {
                    allFit = false;
                    break;
                }
            }
        }

        setContentDescription(contentDescription);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec through getDefaultSize; height is fixed from the sample
        // string's bounds plus padding and ignores the spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getSuggestedMinimumHeight());
    }

    /**
     * Adds each badge and its margin after the view padding, then drops the last margin. Names of
     * 30 and 40 with margin 8, padding 6 and no view padding need 50 plus 60 minus 8 = 102. Routes
     * are not filtered or deduplicated here.
     */
    public int measureRoutes(List<Route> routes) {
        int width = getPaddingLeft() + getPaddingRight();
        for (Route route : routes) {
            width += textPaint.measureText(route.getShortName());
            width += marginRight;
            width += padding * 2;
        }
        return width - marginRight;
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        // Height comes from a fixed sample string, not from the routes shown.
        String mockString = "3429840SDA";
        textPaint.getTextBounds(mockString, 0, mockString.length(), textBounds);
        return padding * 2 + textBounds.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This budget subtracts the view padding, as the visibility pass does.
        int remainingSpace = viewWidth - getPaddingLeft() - getPaddingRight();
        int accumulatedWidth = getPaddingLeft();

        for (Route route : visibleRoutes) {
            textPaint.getTextBounds(route.getShortName(), 0, route.getShortName().length(), textBounds);
            remainingSpace -= textPaint.measureText(route.getShortName());
            remainingSpace -= marginRight + padding * 2;

            // Adding marginRight back matches updateVisibleRoutes, whose budget started one margin
            // higher, so the same routes pass.
            if (remainingSpace + marginRight >= 0) {
                // The right edge equals padding-left plus the width used so far minus the trailing
                // margin. With width 200, margin 8, padding 6 and names of 30 and 40, the badges
                // span 0 to 42 and 50 to 102. The bottom uses this name's own text bounds, so
                // heights can differ between names.
                rect.set(accumulatedWidth, getPaddingTop(), viewWidth - getPaddingRight() - remainingSpace - marginRight, textBounds.height() + padding * 2);

                Paint route_background = backgroundPaint;
                Paint route_inner      = whitePaint;
                Paint route_text       = textPaint;
                if (route.getColor() != null && route.getTextColor() != null) {
                    route_background = altBackgroundPaint;
                    route_inner      = altInnerPaint;
                    route_text       = altTextPaint;

                    // The alt paints are recoloured for every coloured route, since all such
                    // routes share them.
                    route_background.setColor(Color.parseColor("#" + route.getColor()));
                    route_inner.setColor(route_background.getColor());
                    route_text.setColor(Color.parseColor("#" + route.getTextColor()));
                }

                canvas.drawRoundRect(rect, 3f, 3f, route_background);
                rect.set(rect.left + lineThickness, rect.top + lineThickness, rect.right - lineThickness, rect.bottom - lineThickness);
                canvas.drawRoundRect(rect, 3f, 3f, route_inner);

                canvas.drawText(route.getShortName(), accumulatedWidth + padding, getHeight() - padding, route_text);
                // The next badge starts one margin after this one ends: 200 minus 150 = 50 in the
                // example above.
                accumulatedWidth = viewWidth - getPaddingRight() - remainingSpace;
            }
        }

        if (!allFit) {
            // The dots sit one margin after the last badge, on the view's bottom edge, in the
            // larger moreTextPaint.
            canvas.drawText("...", accumulatedWidth, getHeight(), moreTextPaint);
        }
    }
}
