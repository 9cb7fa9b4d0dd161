/*
 * Draws a ripple as a filled circle whose radius is the given float value times the configured
 * radius, and exposes the duration and interpolator to callers through the Effect interface. The
 * two constructors differ only in defaults: the mask-taking one swaps in a 500 ms duration or a
 * decelerating interpolator, then delegates to the main constructor.
 */
package app.ripple;

import android.animation.TimeInterpolator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.animation.DecelerateInterpolator;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.TimeUnit;

public final class RippleEffect implements Effect {

    public static final Companion Companion = new Companion(null);

    /**
     * A decelerate factor of 2 makes the slowdown toward the end sharper than the standard factor
     * of 1.
     */
    private static final DecelerateInterpolator defaultInterpolator = new DecelerateInterpolator(2f);

    /**
     * Converting milliseconds to milliseconds leaves the value at 500.
     */
    private static final long defaultDuration = TimeUnit.MILLISECONDS.toMillis(500);

    private final float radius;
    private final long duration;

    private final TimeInterpolator interpolator;

    public RippleEffect(float radius, long duration, TimeInterpolator interpolator) {
        // A null interpolator fails here at construction rather than later, when callers read it.
        Intrinsics.checkNotNullParameter(interpolator, "interpolator");
        this.radius = radius;
        this.duration = duration;
        this.interpolator = interpolator;
    }

    // Bit 2 of the mask selects the default duration, bit 4 the default interpolator.
    public RippleEffect(float radius, long duration, TimeInterpolator timeInterpolator, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Other mask bits are ignored; with mask 6 both defaults apply, and the passed duration
        // and interpolator are discarded.
        this(radius, (mask & 2) != 0 ? defaultDuration : duration, (mask & 4) != 0 ? defaultInterpolator : timeInterpolator);
    }

    @Override
    public TimeInterpolator getInterpolator() {
        return interpolator;
    }

    @Override
    public void draw(Canvas canvas, PointF point, float floatValue, Paint paint) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(point, "point");
        Intrinsics.checkNotNullParameter(paint, "paint");
        // The radius scales linearly, so a radius of 100 and a value of 0.25 draw a circle of
        // radius 25 centred on the point, using the caller's paint unchanged.
        canvas.drawCircle(point.x, point.y, floatValue * this.radius, paint);
    }

    @Override
    public long getDuration() {
        return duration;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }
}
