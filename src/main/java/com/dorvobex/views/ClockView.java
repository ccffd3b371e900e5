/*
 * Draws a gray circle outline and animates a filled wedge sweeping clockwise from twelve o'clock
 * to a full disc over 16 seconds. The first visible draw builds a ClockAnimation and starts it on
 * this view. Each animation step then paints the wedge onto the Canvas captured at that first
 * draw. Because anim is never reset, later draws repaint only the outline.
 */
package com.dorvobex.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.dorvobex.R;

public class ClockView extends View {

    private Animation anim;

    public ClockView(Context context) {
        super(context);
    }

    public ClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (getVisibility() == View.VISIBLE) {
            // The radius comes from the width alone. For example, a view 100 px wide gets an
            // outline of radius 48 and a wedge of radius 45.
            int horizontalCenter = this.getWidth() / 2;
            int verticalCenter = this.getHeight() / 2;

            // Outline circle
            Path circlePath = new Path();
            circlePath.addCircle(horizontalCenter, verticalCenter, horizontalCenter - 2, Path.Direction.CW);
            Paint paint = new Paint();
            paint.setStrokeWidth(3);
            paint.setAntiAlias(true);
            paint.setColor(this.getContext().getResources().getColor(R.color.lighter_gray));
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(circlePath, paint);

            int linesMargin = 5;
            int radius = horizontalCenter - linesMargin;

            if (anim == null) {
                // Adding getLeft and getTop shifts the centre by the view's position within its
                // parent.
                anim = new ClockAnimation(canvas, getLeft() + horizontalCenter, getTop() + verticalCenter, radius);
                anim.setDuration(16000);
                // Fill-after keeps the finished state once the 16000 ms run ends.
                anim.setFillAfter(true);
                anim.setInterpolator(new LinearInterpolator());
                startAnimation(anim);
            }
        }
    }

    class ClockAnimation extends Animation {

        private final float centerY;
        private final float centerX;
        private Canvas canvas;
        private final int radius;

        public ClockAnimation(Canvas canvas, float centerX, float centerY, int radius) {
            this.canvas = canvas;
            this.centerX = centerX;
            this.centerY = centerY;
            this.radius  = radius;
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            if (getVisibility() == View.VISIBLE) {
                // Linear interpolation makes the sweep proportional to elapsed time; for example,
                // after 4 s of 16 s the wedge covers 90 degrees.
                double thetaDegrees = 360 * interpolatedTime;

                Path arcPath = new Path();
                arcPath.moveTo(centerX, centerY);
                arcPath.lineTo(centerX, centerY - radius);
                RectF rectf = new RectF( centerX-radius, centerY-radius, centerX+radius, centerY+radius);
                // Android arc angles start at three o'clock and grow clockwise, so about 270
                // degrees is twelve o'clock. The arc begins where the line to the top ends, and
                // close() draws back to the centre to make the wedge.
                arcPath.arcTo(rectf, 270.1f, (float)thetaDegrees);
                arcPath.close();

                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(getResources().getColor(R.color.lighter_gray));
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawPath(arcPath, paint);
            }
        }
    }
}
