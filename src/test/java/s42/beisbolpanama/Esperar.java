/*
 * Repeatedly checks a condition for up to 15 seconds of wall time. Each round first advances the
 * Robolectric main looper by 20 ms, so that posted callbacks run before the condition is read. A
 * null or index error from the condition counts as "not yet".
 */
package s42.beisbolpanama;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Idles the main looper (its clock moving on) until the app's callbacks have filled what the condition reads. */
public class Esperar {
    public static void hasta(Callable<Boolean> condicion) {
        // The deadline is wall-clock time, not looper time. It caps real waiting, while each round
        // also moves the looper's own clock forward by 20 ms.
        long fin = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Boolean ok;
                try {
                    ok = condicion.call();
                } catch (NullPointerException | IndexOutOfBoundsException e) {
                    ok = false;
                }
                if (ok) {
                    return;
                }
                if (System.currentTimeMillis() > fin) {
                    fail("the screen did not fill in time");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // Checked exceptions from the condition or the sleep, and runtime ones other than the
            // two ignored, are wrapped here. The AssertionError from fail is an Error, so it
            // passes through as it is.
            throw new AssertionError(e);
        }
    }
}
