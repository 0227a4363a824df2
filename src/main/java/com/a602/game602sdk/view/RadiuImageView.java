/*
 * An ImageView that draws its image with rounded corners; the radius is set in dp with setRadiu.
 */
package com.a602.game602sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.a602.game602sdk.utils.CommonUtils;

public class RadiuImageView extends ImageView {

    private final Path path = new Path();
    /**
     * Radius in pixels; it stays 0 until setRadiu runs, which draws square corners.
     */
    private float radius;

    public RadiuImageView(Context context) {
        super(context);
    }

    public RadiuImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadiu(Context context, int radiusDp) {
        // Converts dp to pixels once, e.g. 8 dp at density 3 gives 24 px, then invalidate makes
        // onDraw use the new value.
        radius = CommonUtils.dp2px(context, radiusDp);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // The rectangle is rebuilt from the current size on every draw, so the clip follows
        // resizes.
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
