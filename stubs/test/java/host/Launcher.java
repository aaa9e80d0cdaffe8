// Stand-in for the device's launcher, with Robolectric as the Android host: the push service makes its token,
// then the app starts at its launcher activity, SplashScreen, with the results portal stand-in up,
// and each screen that it reaches is printed. Run by the README's start command.
package host;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.solvivia.lsoftlogin.MyFirebaseInstanceIDService;
import com.solvivia.lsoftlogin.activity.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import portal.ResultsPortal;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        ResultsPortal portal = new ResultsPortal();
        portal.addStudent("101", "9876543210");
        portal.start();
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);

        // Built by class name here; a device launcher resolves the app's MAIN/LAUNCHER activity
        // from its manifest.
        Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Intent next = shadowOf(screen).getNextStartedActivity();
        screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        portal.stop();
    }
}
