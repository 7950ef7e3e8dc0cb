/*
 * The start, in place of the Android host: Robolectric runs the app from its launcher with the
 * back-end stand-in running, as a new user would go (the splash downloads the states, the role
 * picker, the customer's login screen), and prints what each screen shows.
 */
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ads.shops.ACT_Splash;
import com.ads.shops.ACT_UserRole;
import com.ads.shops.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackEnd.start();
        Activity screen = Robolectric.buildActivity(ACT_Splash.class).setup().get();
        show(screen);
        for (int step = 0; step < 2; step++) {
            Intent next;
            long end = System.currentTimeMillis() + 15000;
            while ((next = shadowOf(screen).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            if (next == null) {
                System.out.println("The app stays on " + screen.getClass().getSimpleName() + ": " + ShadowToast.getTextOfLatestToast());
                return;
            }
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            show(screen);
            if (screen instanceof ACT_UserRole) {
                System.out.println("(the user taps Customer)");
                screen.findViewById(R.id.btnCustomerLogin).performClick();
            }
        }
    }

    private static void show(Activity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("   " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
