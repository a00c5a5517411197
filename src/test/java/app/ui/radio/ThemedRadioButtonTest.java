/*
 * Checks the tint of ThemedRadioButton. With the default style, or with useMaterialThemeColors
 * set, the button tint maps the checked, unchecked and disabled states to the theme colours, and a
 * checked button really draws teal. A buttonTint attribute wins over the theme colours. Turning
 * the flag off clears any tint, and turning it on later sets the theme tint. Native graphics mode
 * lets drawsColour read real pixels.
 */
package app.ui.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.prirara.remove.bg.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.AttributeSetBuilder;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemedRadioButtonTest {
    /**
     * State sets passed to getColorForState. DISABLED has state_checked but no state_enabled, so
     * it stands for a disabled checked button.
     */
    static final int[] CHECKED = {android.R.attr.state_enabled, android.R.attr.state_checked};
    static final int[] UNCHECKED = {android.R.attr.state_enabled};
    static final int[] DISABLED = {android.R.attr.state_checked};
    // AppTheme (light): colorControlActivated = colorSecondary teal_200; onSurface black at 54% / 38% over white surface
    static final int TEAL = 0xFF03DAC5, GREY54 = 0xFF757575, GREY38 = 0xFF9E9E9E;

    AppCompatActivity activity;
    FrameLayout root;

    /**
     * Each test gets a new AppCompatActivity, so every inflated button takes that activity's
     * theme. The root is the window's content view.
     */
    @Before
    public void host() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    /** Inflates the button from attributes (pairs of attr id and value) and puts it in the window. */
    ThemedRadioButton inflate(Object... attrs) throws Exception {
        AttributeSetBuilder set = Robolectric.buildAttributeSet();
        // The attrs alternate id and value, e.g. (R.attr.buttonTint, "#FFFF0000"). An odd count
        // would read past the end of the array.
        for (int i = 0; i < attrs.length; i += 2) set.addAttribute((Integer) attrs[i], (String) attrs[i + 1]);
        // The prefix is null because the full class name is given.
        ThemedRadioButton button = (ThemedRadioButton) LayoutInflater.from(activity)
                .createView(ThemedRadioButton.class.getName(), null, set.build());
        root.addView(button);
        return button;
    }

    /**
     * Lays the button out at its own size, draws it over white and looks for a pixel exactly equal
     * to colour. measure(0, 0) passes UNSPECIFIED specs, so the button takes its preferred width
     * and height. White matches the surface that the grey values are computed over, so an exact
     * match is possible.
     */
    static boolean drawsColour(ThemedRadioButton button, int colour) {
        button.measure(0, 0);
        button.layout(0, 0, button.getMeasuredWidth(), button.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        button.draw(new Canvas(bitmap));
        for (int y = 0; y < bitmap.getHeight(); y++)
            for (int x = 0; x < bitmap.getWidth(); x++)
                if (bitmap.getPixel(x, y) == colour) return true;
        return false;
    }

    /** By default (the Material radio style) and with useMaterialThemeColors, each state takes the theme's colour. */
    @Test
    public void tintFollowsThemeColoursPerState() throws Exception {
        // The same checks run twice: once for a button with no attributes and once for a button
        // with the flag set explicitly.
        for (ThemedRadioButton button : new ThemedRadioButton[]{inflate(), inflate(R.attr.useMaterialThemeColors, "true")}) {
            ColorStateList tint = button.getButtonTintList();
            assertEquals(TEAL, tint.getColorForState(CHECKED, 0));
            assertEquals(GREY54, tint.getColorForState(UNCHECKED, 0));
            assertEquals(GREY38, tint.getColorForState(DISABLED, 0));
            // An empty state set lacks state_enabled too, so it falls to the disabled grey.
            assertEquals(GREY38, tint.getColorForState(new int[0], 0));
            button.setChecked(true);
            // Checking the button changes the drawn state, so a teal pixel shows that the tint is
            // applied and not merely stored.
            assertTrue(drawsColour(button, TEAL));
        }
    }

    /** A given tint wins over the theme colours; without useMaterialThemeColors no theme tint is set, and it can be turned on and off. */
    @Test
    public void givenTintOrNoThemeColours() throws Exception {
        ThemedRadioButton tinted = inflate(R.attr.buttonTint, "#FFFF0000");
        tinted.setChecked(true);
        // The tint given as an attribute is expected to hold over the teal of the theme.
        assertEquals(Color.RED, tinted.getButtonTintList().getColorForState(CHECKED, 0));
        assertTrue(drawsColour(tinted, Color.RED));

        ThemedRadioButton plain = inflate(R.attr.useMaterialThemeColors, "false");
        // With the flag off and no buttonTint, the tint list is expected to be null, not an empty
        // list.
        assertNull(plain.getButtonTintList());
        plain.setUseMaterialThemeColors(true);
        assertEquals(GREY54, plain.getButtonTintList().getColorForState(UNCHECKED, 0));
        // Turning the flag off also clears the tint that was given by attribute.
        tinted.setUseMaterialThemeColors(false);
        assertNull(tinted.getButtonTintList());
    }
}
