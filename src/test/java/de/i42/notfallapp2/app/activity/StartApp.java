package de.i42.notfallapp2.app.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.PrintWriter;

import backend.Backend;

/**
 * The README's start, not a test: Surefire runs it only when named (-Dtest=StartApp). Starts the
 * backend stand-in and the app from its launcher activity, follows the started intents to the
 * first screen a user sees, writes its title and visible texts to target/start-screen.txt (the
 * README's command prints that file; Surefire keeps the console output in its reports) and, in
 * native graphics mode (x86_64), saves its picture as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend.start();
        Activity entry = Robolectric.buildActivity(EntryPointActivity.class).setup().get();
        Intent workflowIntent = shadowOf(entry).getNextStartedActivity();
        Activity workflow = Robolectric.buildActivity(WorkflowActivity.class, workflowIntent).setup().get();
        Intent firstIntent = shadowOf(workflow).getNextStartedActivity();
        Activity first = Robolectric.buildActivity(Class.forName(firstIntent.getComponent().getClassName())
                .asSubclass(Activity.class), firstIntent).setup().get();

        View decor = first.getWindow().getDecorView();
        try (PrintWriter texts = new PrintWriter("target/start-screen.txt", "UTF-8")) {
            texts.println("Screen: " + first.getClass().getSimpleName());
            printTexts(decor, texts);
        }
        if (GraphicsMode.Mode.NATIVE.name().equalsIgnoreCase(System.getProperty("robolectric.graphicsMode"))) {
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        Backend.stop();
    }

    private void printTexts(View view, PrintWriter texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
