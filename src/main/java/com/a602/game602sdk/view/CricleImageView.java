/*
 * An ImageView that draws its image clipped to a circle.
 */
package com.a602.game602sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CricleImageView extends ImageView {

    private final Path path = new Path();

    public CricleImageView(Context context) {
        super(context);
    }

    public CricleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // Radius is half the shorter side, centred in the view: a 200x100 view gets a circle of
        // radius 50 at (100, 50), and the rest of the image is cut off.
        path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        // Restoring removes the clip so drawing done after onDraw is not cut to the circle.
        canvas.restore();
    }
}
