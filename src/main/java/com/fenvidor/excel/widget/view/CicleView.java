/*
 * Custom view that draws one filled, anti-aliased circle at the centre of its bounds. init reads
 * the color and radius from the Cicle_View XML attributes. draw paints the circle after the normal
 * view drawing. setColor changes the color later and triggers a redraw.
 */
package com.fenvidor.excel.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.fenvidor.excel.R;

public class CicleView extends View {


    /**
     * Used when the cicle_color attribute is absent.
     */
    private int mColor = Color.WHITE;

    private Paint paint;

    /**
     * Radius in pixels, kept at 10 when cicle_radius is absent.
     */
    private int radius = 10;

    public CicleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public CicleView(Context context) {
        this(context, null);
        init(context, null);
    }

    public CicleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            this.setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.Cicle_View);
        mColor = typedArray.getColor(R.styleable.Cicle_View_cicle_color, mColor);
        // getDimensionPixelOffset truncates, so a radius that resolves to 10.7px becomes 10.
        radius = typedArray.getDimensionPixelOffset(R.styleable.Cicle_View_cicle_radius, radius);


        // Recycling after both reads returns the array to the system, so it must not be read after
        // this line.
        typedArray.recycle();

    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(mColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(8);

        // Integer division sets the centre, so a 101px-wide view gets x = 50.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);

    }


    public void setColor(int color) {
        mColor = color;
        // Without invalidate the new color would not appear until something else caused a redraw.
        invalidate();
    }
}
