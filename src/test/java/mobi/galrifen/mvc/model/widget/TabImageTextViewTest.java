/*
 * Builds a TabImageTextView through its two-argument XML constructor with an empty attribute set,
 * then checks its defaults: not checked, centred gravity and wrap-content size.
 */
package mobi.galrifen.mvc.model.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TabImageTextViewTest {

    /** Made from XML, a tab is unchecked, centred and wrap-sized. */
    @Test
    public void xmlConstructorMakesUncheckedCentredWrapTab() {
        AttributeSet attrs = Robolectric.buildAttributeSet().build();
        TabImageTextView tab = new TabImageTextView(RuntimeEnvironment.getApplication(), attrs);
        assertFalse(tab.isChecked());
        assertEquals(Gravity.CENTER, tab.getGravity());
        // The view has no parent here, so these layout params can only have come from the
        // constructor itself.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, tab.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, tab.getLayoutParams().height);
    }
}
