/*
 * Checks RippleEffect's drawing and its constructor defaults under Robolectric, capturing the
 * drawCircle arguments with a Canvas subclass.
 */
package app.ripple;

import static org.junit.Assert.*;

import android.graphics.*;
import android.view.animation.LinearInterpolator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RippleEffectTest {

    @Test
    public void drawsACircleScaledByTheValue() {
        float[] drawn = new float[3];
        Canvas canvas = new Canvas() {
            @Override
            public void drawCircle(float x, float y, float r, Paint paint) {
                drawn[0] = x;
                drawn[1] = y;
                drawn[2] = r;
            }
        };
        // A first argument of 40 scaled by 0.5 gives the expected radius of 20, centred on the
        // point (3, 4).
        new RippleEffect(40, 1, new LinearInterpolator()).draw(canvas, new PointF(3, 4), 0.5f, new Paint());
        assertArrayEquals(new float[] {3, 4, 20}, drawn, 0);
    }

    @Test
    public void maskPicksTheDefaultsOrKeepsTheArguments() {
        LinearInterpolator own = new LinearInterpolator();
        // With 6 as the fourth argument, the given duration 9 and the interpolator are both
        // replaced; with 0, both are kept.
        RippleEffect picked = new RippleEffect(1, 9, own, 6, null);
        assertEquals(500, picked.getDuration());
        assertEquals(0.9375f, picked.getInterpolator().getInterpolation(0.5f), 0);
        RippleEffect kept = new RippleEffect(1, 9, own, 0, null);
        assertEquals(9, kept.getDuration());
        assertSame(own, kept.getInterpolator());
    }
}
