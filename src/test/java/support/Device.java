package support;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import mediastore.MediaStoreProvider;

/** The device around the app in tests: storage served through the MediaStore stand-in, granted permissions, pictures. */
public final class Device {
    private Device() {
    }

    /** Registers the MediaStore stand-in over this test's external storage and grants the app's permissions. */
    public static File storage() {
        // FileProvider keeps each authority's folders in a static cache; each test has its own external storage
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaStoreProvider.setRoot(null);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        return Environment.getExternalStorageDirectory();
    }

    /** Writes a PNG under external storage: a dark red disc (the figure) on a plain light blue background. */
    public static File picture(String relativePath, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 220, 255));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(150, 20, 20));
        new Canvas(bitmap).drawCircle(width / 2f, height / 2f, Math.min(width, height) / 4f, paint);
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Runs the main looper for the given time, letting background threads work meanwhile. */
    public static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Draws the activity's window (tests run with GraphicsMode NATIVE); saved as target/screens/NAME.png when asked. */
    public static Bitmap screen(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        if (name != null) {
            new File("target/screens").mkdirs();
            try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return bitmap;
    }
}
