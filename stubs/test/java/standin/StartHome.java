package standin;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import win.sharenote.canon.MainActivity;
import win.sharenote.canon.PersonalActivity;

/**
 * STAND-IN for the device that hosts the app (the README's start command): runs MainActivity under
 * Robolectric with StandInServer's data server and user service, waits for the start-up import,
 * prints the home screen's visible texts and writes it to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHome {

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer(new File("stubs/data"));
        MainActivity.yijianUrl = server.base() + "/data";
        PersonalActivity.urlString = server.base() + "/user";
        try {
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            File version = new File(MainActivity.yijianPath, "version.txt");
            for (int i = 0; i < 500 && !version.isFile(); i++) {
                Thread.sleep(20);
            }
            shadowOf(Looper.getMainLooper()).idle();
            View screen = home.getWindow().getDecorView();
            StringBuilder texts = new StringBuilder();
            collect(screen, texts);
            System.out.println("Home screen:" + texts);
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target/home.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
