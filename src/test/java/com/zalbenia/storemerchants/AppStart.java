package com.zalbenia.storemerchants;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start (build/start.sh): the app as Android starts it, from the manifest's application to
 * the launcher and the screen it opens; prints that screen's texts and, with native graphics,
 * saves a screenshot.
 */
public class AppStart extends AppTestCase {

    @Test
    public void start() throws IOException {
        Activity screen = launch();
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.println("Texts: " + texts(root));
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            String path = System.getProperty("user.dir") + "/target/start-screen.png";
            FileOutputStream out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("Screenshot: " + path);
        }
    }
}
