/*
 * Walks through the app's screens as a launcher start would lead to them, with no assertions: each
 * screen is built, the test waits for the activity it starts, and a PNG of the screen is saved.
 * The loop goes on while each screen starts another, for at most 10 screens. If the "images"
 * property is set, the media provider serves files from that folder.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import mediastore.MediaStoreProvider;

/**
 * Starts the app as a launcher would, under Robolectric: the launcher activity from the manifest, then
 * every activity that the running screen starts. Each screen is saved as target/screens/N_Class.png and
 * its class name printed. Run: mvn test -Dtest=StartApp [-Dimages=FOLDER]; FOLDER's images are served
 * through the MediaStore stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With the property unset, the value is empty and no root is set on the provider.
        String images = System.getProperty("images", "");
        if (!images.isEmpty()) MediaStoreProvider.setRoot(new File(images));
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        Intent intent = launch.setClassName(app, launcher.activityInfo.name);
        File screens = new File("target/screens");
        screens.mkdirs();
        // The cap of 10 ends chains of screens that keep starting one another.
        for (int n = 1; intent != null && n <= 10; n++) {
            // asSubclass throws ClassCastException if the component is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("Screen " + n + ": " + type.getName());
            // Cleared so that a wait with no new activity ends the walk.
            intent = null;
            for (int waited = 0; intent == null && waited < 100; waited++) {
                // idleFor advances the main looper's clock by 100 ms; the real sleep gives
                // background threads time to post their results. Up to 100 rounds are tried.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                Thread.sleep(50);
                intent = shadowOf(app).getNextStartedActivity();
            }
            // Saved after the wait, so the picture shows the screen once its work has run, even
            // when it has already started the next one.
            save(activity.getWindow().getDecorView(), new File(screens, n + "_" + type.getSimpleName() + ".png"));
        }
    }

    static void save(View view, File file) throws Exception {
        // Math.max(1, …) keeps a zero-sized view from making Bitmap.createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
