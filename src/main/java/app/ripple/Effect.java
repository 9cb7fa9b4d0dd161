/*
 * Implementations give an animation's length and its interpolator, and draw one frame for a given
 * value with the paint handed in.
 */
package app.ripple;

import android.animation.TimeInterpolator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

/**
 * An animated shape drawn at a point; value runs from 0 to 1 over the duration.
 */
public interface Effect {
    TimeInterpolator getInterpolator();

    void draw(Canvas canvas, PointF point, float value, Paint paint);

    long getDuration();
}
