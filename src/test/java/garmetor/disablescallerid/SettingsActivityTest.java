/*
 * Robolectric tests for SettingsActivity, using Dialer2ActivityTest's helpers for the shared
 * prefix file and for building a dialer. They check which radio button matches the stored prefix,
 * that each button writes its own label as the prefix and that the dialer then calls with it, the
 * bottom bar between dialer and settings, and the results of ControllaChar.
 */
package garmetor.disablescallerid;

import static garmetor.disablescallerid.Dialer2ActivityTest.dialer;
import static garmetor.disablescallerid.Dialer2ActivityTest.press;
import static garmetor.disablescallerid.Dialer2ActivityTest.storePrefix;
import static garmetor.disablescallerid.Dialer2ActivityTest.storedPrefix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    static SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void storedPrefixIsCheckedAndAnUnknownOneToasts() throws Exception {
        // With no file yet, the default button is checked and the screen writes #31# to the file.
        assertTrue(((RadioButton) settings().findViewById(R.id.radioButtonDefault)).isChecked());
        assertEquals("#31#", storedPrefix());

        storePrefix("133");
        // A stored 133 maps to radioButton8.
        assertTrue(((RadioButton) settings().findViewById(R.id.radioButton8)).isChecked());

        storePrefix("#99#");
        // The group is reached as the default button's parent.
        RadioGroup group = (RadioGroup) settings().findViewById(R.id.radioButtonDefault).getParent();
        assertEquals("Qualcosa NON funziona", ShadowToast.getTextOfLatestToast());
        // An unknown prefix toasts and leaves no button checked, which RadioGroup reports as -1.
        assertEquals(-1, group.getCheckedRadioButtonId());
    }

    @Test
    public void eachButtonStoresTheLabelledPrefixAndTheDialerCallsWithIt() throws Exception {
        SettingsActivity activity = settings();
        RadioGroup group = (RadioGroup) activity.findViewById(R.id.radioButtonDefault).getParent();
        // Walks the thirteen buttons from last to first, so the first child's label is the last
        // one stored.
        assertEquals(13, group.getChildCount());
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            button.performClick();
            // The stored prefix must equal the button's visible text exactly.
            assertEquals(button.getText().toString(), storedPrefix());
            assertEquals("Save", ShadowToast.getTextOfLatestToast());
        }

        activity.findViewById(R.id.radioButton11).performClick();
        Dialer2Activity dialer = dialer(true);
        press(dialer, R.id.b_1, R.id.b_callCircle);
        Intent call = shadowOf(dialer).getNextStartedActivity();
        // radioButton11 stored its label and 1 was typed, giving tel:*671, so that label is *67.
        assertEquals("tel:*671", call.getDataString());
    }

    @Test
    public void bottomBarShowsTheScreenAndOpensTheOtherOne() {
        Dialer2Activity dialer = dialer(false);
        BottomNavigationView bar = dialer.findViewById(R.id.navigation);
        // Each screen checks its own item on creation through getNavigationMenuItemId.
        assertTrue(bar.getMenu().findItem(R.id.navigation_home).isChecked());
        bar.setSelectedItemId(R.id.navigation_settings);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(dialer).getNextStartedActivity().getComponent().getClassName());

        SettingsActivity settings = settings();
        bar = settings.findViewById(R.id.navigation);
        assertTrue(bar.getMenu().findItem(R.id.navigation_settings).isChecked());
        bar.setSelectedItemId(R.id.navigation_home);
        assertEquals(Dialer2Activity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void controllaCharToastsFiveCharactersAndComparesAsItsCommentSays() {
        SettingsActivity activity = settings();
        // Equal five-character inputs return true and toast the text between two letters A.
        assertTrue(activity.ControllaChar("#31#5", "#31#5"));
        assertEquals("A#31#5A", ShadowToast.getTextOfLatestToast());
        // A four-character second argument and a different last character both give false.
        assertFalse(activity.ControllaChar("#31#5", "#31#"));
        assertFalse(activity.ControllaChar("#31#5", "#31#6"));
        // Only the last character compared decides the result.
        assertTrue(activity.ControllaChar("*31#5", "#31#5"));
    }
}
