/*
 * Renders the launcher screen into a bitmap once the home list has filled from ApiServer. It
 * prints every shown text of the screen, and of any dialog still showing, to standard output. It
 * then saves the picture as a PNG. It runs in Robolectric's native graphics mode so that drawing
 * produces pixels.
 */
package com.galdavel.dinggou;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The start under the app's host: the launcher screen against the server stand-in, its texts
 * printed and its picture saved to target/app.png. Run: mvn -q test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        AppHost.startServer();
        Activity main = AppHost.launch();
        ListView home = main.findViewById(R.id.lv_home);
        // Waits for at least one row so that the picture shows loaded data and not an empty list.
        AppHost.await(() -> home.getAdapter().getCount() > 0);
        View screen = main.getWindow().getDecorView();
        // The bitmap takes the decor view's size, so the screen fills it exactly.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        screen.draw(canvas);
        print(screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // A dialog window is smaller than the screen, so the canvas shifts by half of each
            // size difference to center it. For example, a 1080-wide screen and an 800-wide dialog
            // give a horizontal offset of 140.
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            print(window);
        }
        // The path is relative to the working directory, so the file lands under target only when
        // the test runs from the project root. PNG is lossless, so the quality value of 100 has no
        // effect.
        try (FileOutputStream out = new FileOutputStream("target/app.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Walks the view tree depth first and prints only TextViews that are shown, which includes
     * buttons and edit fields because they extend TextView. isShown is false when the view or any
     * ancestor is hidden.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
