/*
 * Checks how the game's frame layout measures, which is what reports the on-screen keyboard to
 * native code. The root view's height is set against the visible display frame; more than a
 * quarter hidden reports the input shown with the visible rectangle, less reports it hidden.
 */
package org.cynovia.gamesdk;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {
    @Test
    public void measureTellsNativeCodeWhetherTheKeyboardCoversTheScreen() throws Exception {
        FrameLayout layout = App.launch().get().getFrameLayout();
        View root = layout.getRootView();
        Rect visible = new Rect();
        layout.getWindowVisibleDisplayFrame(visible);
        // A fixed exact spec; only the root's height changes between the two cases.
        int spec = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);

        // Over a quarter of the root hidden: a keyboard is up.
        root.layout(0, 0, visible.width(), visible.height() * 2);
        layout.measure(spec, spec);
        App.runPosted();
        assertEquals("nativeOnInputShow(" + visible.left + ", " + visible.top + ", " + visible.right + ", "
                + visible.bottom + ")", App.last("nativeOnInput"));

        // Root of height h + h/4: the hidden h/4 is a fifth of the root, under a quarter, so hide.
        root.layout(0, 0, visible.width(), visible.height() + visible.height() / 4);
        // Without forceLayout the second measure with the same spec would be skipped and nothing
        // reported.
        layout.forceLayout();
        layout.measure(spec, spec);
        App.runPosted();
        assertEquals("nativeOnInputHide()", App.last("nativeOnInput"));
    }
}
