/*
 * Drives the app inside Robolectric with native graphics, from its launcher entry to the home
 * screen, and then dumps what that screen shows. start builds each activity that the previous one
 * started until it reaches a HomeActivity. On the way it leaves the feature tour through its skip
 * button. It then prints the chapter and drawer lists through print, which flattens each adapter
 * row to text with the recursive text helper, and draws the decor view into a PNG.
 */
package com.cytavel.munthakhab;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start under Robolectric, the app's host here: launches WelcomeActivity as the launcher icon
 * does, follows the activities it opens to HomeActivity, prints the home screen's lists and writes
 * its screenshot to target/home.png. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        android.app.Activity activity = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // Each pass polls the current activity for up to 50 × 100 ms, about 5 s, because the next
        // screen is started some time after setup returns, not during it.
        while (!(activity instanceof HomeActivity)) {
            Intent next = null;
            for (int i = 0; i < 50 && next == null; i++) {
                Thread.sleep(100);
                next = shadowOf(activity).getNextStartedActivity();
            }
            System.out.println("Opened " + next.getComponent().getShortClassName());
            Class<? extends android.app.Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
            // The tour is left at once through skip, which starts HomeActivity and so ends the
            // loop on the next pass.
            if (activity instanceof FeatureScreenActivity) activity.findViewById(com.ifelsetech.munthakhabahadees.R.id.btn_feature_skip).performClick();
        }
        ShadowLooper.idleMainLooper();
        print("Chapters", (ListView) activity.findViewById(com.ifelsetech.munthakhabahadees.R.id.ahadees_list));
        print("Drawer", (ListView) activity.findViewById(com.ifelsetech.munthakhabahadees.R.id.nav_drawer));
        View root = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home.png");
    }

    private static void print(String title, ListView list) {
        System.out.println(title + ":");
        // A null convertView makes every row inflate fresh, so each adapter position is printed
        // even if the list never showed it.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            System.out.println("  " + text(row).trim());
        }
    }

    private static String text(View view) {
        // The trailing space keeps sibling texts apart: rows holding "A" and "B" give "A B ", and
        // print trims the end.
        if (view instanceof android.widget.TextView) return ((android.widget.TextView) view).getText() + " ";
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                all.append(text(((android.view.ViewGroup) view).getChildAt(i)));
        return all.toString();
    }
}
