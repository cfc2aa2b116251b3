package lite.simba.id.go.baznas.simbalite.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * This View represents a textView element with stroke and fill colours with a capability to draw a
 * circular outline for the textView.
 *
 * @see TextView
 * @see Canvas
 * @see Paint
 */

public class CircularTextView extends TextView {
    /**
     * Ring thickness in pixels; while it is 0 the inner circle covers the outer one completely.
     */
    private float strokeWidth;
    /**
     * Both colours stay 0, fully transparent, until their setters are called.
     */
    int solidColor;
    int strokeColor;

    public CircularTextView(Context context) {
        super(context);
    }

    public CircularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void draw(Canvas canvas) {
        Paint solidPaint = new Paint();
        solidPaint.setColor(solidColor);
        solidPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

//        draw the stroke circle
        Paint strokePaint = new Paint();
        strokePaint.setColor(strokeColor);
        strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

//        make sure that the TextView is a square
        int viewSize = getHeight() > getWidth() ? getHeight() : getWidth();
//        since radius is half the size
        int radius = viewSize / 2;

        // Both sides take the larger size. For example, 80 by 120 becomes 120 by 120 with radius
        // 60, so both circles centred at (60, 60) fit.
        setHeight(viewSize);
        setWidth(viewSize);

//        draw the stroke around the text
        canvas.drawCircle(radius, radius, radius, strokePaint);
//        draw the solid circle itself
        canvas.drawCircle(radius, radius, radius - strokeWidth, solidPaint);

//        draw the text on the canvas after the backgrounds are drawn
        super.draw(canvas);


    }

    /**
     * Converts dp to pixels using screen density. For example, 2 dp at density 1.5 gives a 3 px
     * ring.
     */
    public void setStrokeWidth(int dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        this.strokeWidth = dp * scale;
    }

    /**
     * Takes a colour string such as "#FF0000"; Color.parseColor throws IllegalArgumentException on
     * an unknown value, leaving the previous colour.
     */
    public void setStrokeColor(String color) {
        this.strokeColor = Color.parseColor(color);
    }

    public void setSolidColor(int solidColor) {
        this.solidColor = solidColor;
    }
}
