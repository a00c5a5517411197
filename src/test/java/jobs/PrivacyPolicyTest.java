/*
 * Checks the privacy policy screen under Robolectric. The activity is built and set up with an
 * explicit Intent, and its WebView must have loaded the URL from the privacy_policy string
 * resource with JavaScript enabled. The progress bar must follow the WebView client's page
 * callbacks, which the test calls by hand through the client that Robolectric's shadow records, so
 * no page really loads.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prirara.remove.bg.android.R;
import com.prirara.remove.bg.android.activity.Privacy_Policy_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import support.Device;

/** Job 15: the privacy policy page loads the policy URL in its WebView, with a progress bar while a page loads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrivacyPolicyTest {

    @Test
    public void loadsThePolicyPage() throws Exception {
        Privacy_Policy_Activity page = Robolectric.buildActivity(Privacy_Policy_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Privacy_Policy_Activity.class)).setup().get();
        Device.run(200);
        Device.screen(page, "privacy_policy");
        WebView web = page.findViewById(R.id.webview);
        String url = page.getString(R.string.privacy_policy);
        // The shadow reports the URL of the last loadUrl call, and the test compares it with the
        // resource string, not a literal.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        View progress = page.findViewById(R.id.progressBar1);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Finishing must set the bar to GONE, not INVISIBLE, so it takes no layout space.
        client.onPageFinished(web, url);
        assertEquals(View.GONE, progress.getVisibility());
    }
}
