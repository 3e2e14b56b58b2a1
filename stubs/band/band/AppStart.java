/*
 * The program's start: the app's launcher under Robolectric, its host, with the backend and band
 * stand-ins. It follows the screens the app opens as a new user would (sign-in, use without an
 * account with the user agreement ticked, the home tab, binding the band on the Me tab, back home with the band's day), prints
 * what each shows and writes a screenshot of the last one to target/start-screenshot.png.
 * Run it with: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
package band;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatec.blesports.LaunchActivity;
import com.jaltatec.blesports.hband.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host host = new Host();
        final Band band = new Band("C0:FF:EE:00:00:01", "PD199N");
        band.todaySteps = 6543;
        band.todaySeconds = 3000;
        band.hourSteps[8] = 2100;
        band.hourSteps[12] = 4443;

        Activity screen = host.launch(LaunchActivity.class);
        screen = host.follow();
        show("the start opens", screen);

        screen.findViewById(R.id.checkbox).performClick();
        screen.findViewById(R.id.ignore_login).performClick();
        host.settle();
        final Activity main = host.follow();
        show("without an account", main);

        host.tab(main, 2);
        show("the Me tab", main);
        main.findViewById(R.id.item_device).performClick();
        host.settle();
        band.advertise();
        host.settle();
        Dialog scanner = ShadowDialog.getLatestDialog();
        ListView bands = (ListView) scanner.findViewById(android.R.id.list);
        System.out.println("== the scanner lists " + bands.getCount() + " band(s)");
        bands.performItemClick(bands.getChildAt(0), 0, 0);
        host.waitFor(30000, () -> band.hourStepsRead);
        band.notifyTransparent();
        host.settle();
        show("the band bound", main);

        host.tab(main, 0);
        show("home with the band's day", main);
        screenshot(main, new File("target/start-screenshot.png"));
    }

    private static void show(String title, Activity screen) {
        StringBuilder text = new StringBuilder();
        collect(screen.getWindow().getDecorView(), text);
        System.out.println("== " + title + ": " + screen.getClass().getSimpleName() + "\n" + text);
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE || !view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("   ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup && !(view instanceof ListView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private static void screenshot(Activity screen, File file) throws Exception {
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file.getAbsolutePath());
    }
}
