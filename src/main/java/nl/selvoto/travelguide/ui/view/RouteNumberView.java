/*
 * Draws one route's short name as a rounded badge against the view's right edge: an outer
 * rectangle in the background colour, an inner one inset by lineThickness, and the text. Its
 * measured size comes from fixed sample strings, not from the route. A route carrying both a
 * colour and a text colour fills the badge with its own colours; otherwise the theme colour
 * outlines a white badge with the caller's text colour.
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

import nl.selvoto.travelguide.ColorResources;
import nl.selvoto.travelguide.DimensionResources;
import nl.selvoto.travelguide.model.Route;

public class RouteNumberView extends View {

    //
    // fields
    //
    private Route route;

    private Paint textPaint;
    private Paint innerPaint;
    private Paint backgroundPaint;

    /**
     * Scratch objects shared by measuring and drawing; each use overwrites them, so they hold only
     * the last result.
     */
    private RectF rect;
    private Rect textBounds;

    private int viewWidth;
    private int viewHeight;

    private int padding;
    private int lineThickness;

    /**
     * The caller's text colour, kept apart from textPaint because onDraw overwrites textPaint for
     * coloured routes and restores it from here.
     */
    private int textColor;

    //
    // init
    //
    public RouteNumberView(Context context) {
        super(context);
        initPaints();
    }

    public RouteNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RouteNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @TargetApi(21)
    public RouteNumberView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
        textColor = textPaint.getColor();

        innerPaint = new Paint();
        innerPaint.setColor(Color.WHITE);
        innerPaint.setStyle(Paint.Style.FILL);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(ContextCompat.getColor(getContext(), ColorResources.theme_color_main));
        backgroundPaint.setStyle(Paint.Style.FILL);

        rect = new RectF();
        textBounds = new Rect();

        padding = getResources().getDimensionPixelSize(DimensionResources.modality_number_padding);
        lineThickness = getResources().getDimensionPixelSize(DimensionResources.modality_number_line_thickness);
    }

    //
    // setters
    //
    public void setTextColor(int color) {
        // Takes effect on the next draw; no redraw is requested here.
        textColor = color;
        textPaint.setColor(color);
    }

    //
    // getters
    //
    public Route getRoute() {
        return route;
    }

    public void setRoute(Route route) {
        this.route = route;
        updateContentDescription();
        // Only a redraw is needed, since the measured size does not depend on the route.
        invalidate();
    }

    //
    // methods
    //
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
        updateContentDescription();
    }

    private void updateContentDescription() {
        setContentDescription(route != null && route.getShortName() != null && !route.getShortName().isEmpty() ? route.getShortName() : "");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored; the view always asks for the size derived from
        // the sample strings.
        setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        // Width comes from a fixed sample string, so every instance measures the same whatever
        // route it shows.
        String mockString = "N72";
        textPaint.getTextBounds(mockString, 0, mockString.length(), textBounds);
        return padding * 2 + textBounds.width();
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        String mockString = "3429840SDA";
        textPaint.getTextBounds(mockString, 0, mockString.length(), textBounds);
        return padding * 2 + textBounds.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (route != null && route.getShortName() != null && !route.getShortName().isEmpty()) {
            textPaint.getTextBounds(route.getShortName(), 0, route.getShortName().length(), textBounds);

            // Both colours must be present to be used; the stored values are expected without '#',
            // and parseColor throws IllegalArgumentException for text it cannot parse.
            if (route.getColor() != null && route.getTextColor() != null) {
                    backgroundPaint.setColor(Color.parseColor("#" + route.getColor()));
                    // An inner colour equal to the background gives a solid badge; in the default
                    // branch the white inner leaves only a lineThickness outline.
                    innerPaint.setColor(backgroundPaint.getColor());
                    textPaint.setColor(Color.parseColor("#" + route.getTextColor()));
            } else {
                backgroundPaint.setColor(ContextCompat.getColor(getContext(), ColorResources.theme_color_main));
                innerPaint.setColor(Color.WHITE);
                textPaint.setColor(textColor);
            }

            // right
            rect.set(viewWidth - (textBounds.width() + padding * 2), 0, viewWidth, viewHeight);
            // With viewWidth 100, text width 30 and padding 6, the rectangle just set spans x 58
            // to 100, and the text below starts at x 64 on baseline viewHeight minus padding.
            canvas.drawRoundRect(rect, 3f, 3f, backgroundPaint);
            rect.set(rect.left + lineThickness, rect.top + lineThickness, rect.right - lineThickness, rect.bottom - lineThickness);
            canvas.drawRoundRect(rect, 3f, 3f, innerPaint);

            canvas.drawText(route.getShortName(), padding + (viewWidth - (textBounds.width() + padding * 2)), viewHeight - padding, textPaint);
        }
    }
}
