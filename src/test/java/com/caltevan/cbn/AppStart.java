/*
 * Robolectric test that starts the app the way a launcher does. It takes the launch intent from
 * the package manager and builds that activity through its full lifecycle. It then waits until the
 * main screen's tabs and pager are filled from the local backend server, prints the tab titles and
 * every visible text, and writes a PNG of the whole window. The backend server and the looper
 * waiting come from AppTestCase.
 */
package com.caltevan.cbn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: the backend stand-in, then the app as Android launches it (the manifest's
 * application, then its launcher activity); prints what the main screen shows and writes
 * target/start.png. Run with: mvn -B -q test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestCase {

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in at " + server.url());
        Context context = RuntimeEnvironment.getApplication();
        // The activity class is read from the launch intent, not named here, so the test starts
        // whatever the manifest declares as launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_fragments_pager);
        // Tabs and the adapter appear only after the server's answers are handled on the main
        // looper, which waitFor keeps running. At least two tabs are required, and the wait fails
        // after ten seconds.
        waitFor(() -> activity.getActionBar().getTabCount() > 1 && pager.getAdapter() != null);
        System.out.println("tabs:");
        for (int i = 0; i < activity.getActionBar().getTabCount(); i++) {
            View tab = activity.getActionBar().getTabAt(i).getCustomView();
            System.out.println("  " + ((TextView) tab.findViewById(R.id.tv_title)).getText());
        }
        System.out.println("on screen:");
        View root = activity.getWindow().getDecorView();
        print(root);
        // The bitmap takes the laid-out decor view's size. Native graphics mode makes the drawing
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/start.png");
    }

    /**
     * Depth-first walk that skips hidden views and their subtrees. A TextView with text prints it
     * and is not descended into; other view groups recurse in child order.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
