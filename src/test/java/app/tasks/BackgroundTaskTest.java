/*
 * Makes the folder reload of Select_Image_Activity fail inside its worker, then checks when the
 * failure is logged. Right after the worker has thrown, there is no onBackgroundError line yet.
 * After Device.run, there is exactly one, carrying the provider's message. The failure therefore
 * reaches the log only once the main looper runs.
 */
package app.tasks;

import static org.junit.Assert.*;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.RadioButton;

import com.prirara.remove.bg.android.R;
import com.prirara.remove.bg.android.activity.Select_Image_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import mediastore.MediaStoreProvider;
import support.Device;

/** Select_Image_Activity's LoadFoldersTask: an error in the worker (TaskErrorRunnable) arrives on the main looper. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskTest {
    /** A MediaStore whose queries fail once the storage goes away. */
    public static class FailingStore extends MediaStoreProvider {
        /**
         * Static, so the test can switch it without holding the provider instance that Robolectric
         * creates. Volatile, because the worker thread reads what the test thread writes.
         */
        static volatile boolean gone;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (gone) throw new IllegalStateException("storage unmounted");
            return super.query(uri, projection, selection, args, sortOrder);
        }
    }

    /**
     * Gives the onBackgroundError lines logged under the activity's tag, in log order.
     */
    private static List<String> errors() {
        return ShadowLog.getLogsForTag("Select_Image_Activity").stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith("onBackgroundError")).collect(Collectors.toList());
    }

    private static void choose(Select_Image_Activity select, int radio) throws InterruptedException {
        // Opens the sort sheet and picks an order, which starts a folder reload in the background.
        select.findViewById(R.id.short_button).performClick();
        ((RadioButton) select.sortBottomSheet.findViewById(radio)).performClick();
        Thread.sleep(1000); // the worker finishes; the main looper has not run
    }

    @Test
    public void folderTaskErrorArrivesOnTheMainLooper() throws Exception {
        Device.storage();
        Robolectric.setupContentProvider(FailingStore.class, "media");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Select_Image_Activity.class)
                .putExtra("bg_remove_type", "custom_background_remover");
        Select_Image_Activity select = Robolectric.buildActivity(Select_Image_Activity.class, intent).setup().get();

        // Set only after setup, so the first load succeeds and only the reload after sorting
        // fails.
        FailingStore.gone = true;
        choose(select, R.id.date_ascending);
        // Checked before the looper runs: an error delivered straight from the worker thread would
        // already show here.
        assertTrue(errors().isEmpty());
        Device.run(300);
        assertEquals(List.of("onBackgroundError: storage unmounted"), errors());
    }
}
