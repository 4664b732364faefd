/*
 * Robolectric tests for Dialer2Activity, plus static helpers that ContactsActivityTest and
 * SettingsActivityTest import. The helpers read and write the prefix file the dialer and settings
 * screens share, build a dialer with or without CALL_PHONE, press buttons by id and read the typed
 * number. The tests cover the launcher entry, keypad editing, the call and dial intents built from
 * prefix and number, clipboard paste, the default prefix file and the permission result.
 */
package garmetor.disablescallerid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class Dialer2ActivityTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static File prefixFile() {
        // Path where the tests expect the app to keep its prefix, under the app's files directory.
        return new File(app().getFilesDir(), "text/filePrefixes");
    }

    static void storePrefix(String prefix) throws IOException {
        // FileWriter does not create folders, so the text directory is made first in case no
        // screen has written the file yet.
        prefixFile().getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(prefixFile())) {
            writer.write(prefix);
        }
    }

    static String storedPrefix() throws IOException {
        // Returns the file's exact content, which the asserts compare with the bare prefix.
        return new String(Files.readAllBytes(prefixFile().toPath()));
    }

    /**
     * With false no grant is made, so the dialer starts without CALL_PHONE unless an earlier line
     * of the same test granted it; setup runs create, start and resume.
     */
    static Dialer2Activity dialer(boolean callGranted) {
        if (callGranted) {
            shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        }
        return Robolectric.buildActivity(Dialer2Activity.class).setup().get();
    }

    static void press(Activity activity, int... keys) {
        for (int key : keys) {
            activity.findViewById(key).performClick();
        }
    }

    static String typed(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_number)).getText().toString();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void launcherIntentOpensDialerAndAsksForCallPermission() throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // The launcher component is known here only by name, hence the reflective lookup and the
        // unchecked cast.
        Class<? extends Activity> launched = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launched, launch).setup().get();

        assertTrue(activity instanceof Dialer2Activity);
        assertFalse(activity.isFinishing());
        // Nothing was granted, so the dialer's first request must be for CALL_PHONE.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void bannerShowsThePlaceholderAd() {
        TextView ad = dialer(false).findViewById(R.id.adView);
        assertEquals("Ad", ad.getText().toString());
    }

    @Test
    public void keysAppendTheirCharacterAndLongPressOnZeroAppendsPlus() {
        Dialer2Activity activity = dialer(false);
        press(activity, R.id.b_1, R.id.b_2, R.id.b_3, R.id.b_4, R.id.b_5, R.id.b_6, R.id.b_7,
                R.id.b_8, R.id.b_9, R.id.b_0, R.id.b_star, R.id.b_sharp);
        activity.findViewById(R.id.b_0).performLongClick();
        // The twelve short presses add their characters in order and the long press on 0 adds a
        // plus at the end.
        assertEquals("1234567890*#+", typed(activity));
    }

    @Test
    public void backspaceDropsOneCharacterAndLongPressClearsAll() {
        Dialer2Activity activity = dialer(false);
        press(activity, R.id.b_1, R.id.b_2, R.id.b_clear);
        assertEquals("1", typed(activity));
        // The first backspace empties "1"; the second, on empty text, must leave it empty instead
        // of failing.
        press(activity, R.id.b_clear, R.id.b_clear);
        assertEquals("", typed(activity));
        press(activity, R.id.b_3, R.id.b_4);
        activity.findViewById(R.id.b_clear).performLongClick();
        assertEquals("", typed(activity));
    }

    @Test
    public void callDialsTheEncodedPrefixAndNumber() {
        Dialer2Activity activity = dialer(true);
        press(activity, R.id.b_1, R.id.b_2, R.id.b_3, R.id.b_callCircle);

        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The default prefix #31# plus 123 gives #31#123, and each # is percent-encoded as %23 in
        // the call data.
        assertEquals("tel:%2331%23123", call.getDataString());
    }

    @Test
    public void callWithNothingTypedOrWithoutPermissionStartsNothing() {
        Dialer2Activity activity = dialer(true);
        press(activity, R.id.b_callCircle);
        assertEquals("Type the number", ShadowToast.getTextOfLatestToast());
        // With nothing typed, the call stops at the toast.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Revoked after the dialer was built, so even with a number typed, pressing call without
        // CALL_PHONE must start nothing.
        shadowOf(app()).denyPermissions(Manifest.permission.CALL_PHONE);
        press(activity, R.id.b_1, R.id.b_callCircle);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pasteDialsThePrefixBeforeTheClipboardText() {
        Dialer2Activity activity = dialer(true);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("number", "3331234567"));
        press(activity, R.id.floatingActionButton);

        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Pasting dials rather than calls, with the stored prefix before the clip text; comparing
        // Uri objects avoids depending on how # is encoded.
        assertEquals(Uri.fromParts("tel", "#31#3331234567", null), dial.getData());
    }

    @Test
    public void pasteWithEmptyOrNoClipToastsAndStartsNothing() {
        Dialer2Activity activity = dialer(true);
        press(activity, R.id.floatingActionButton);
        // No primary clip at all gives this toast; a clip holding empty text instead reaches the
        // same check as an empty typed number.
        assertEquals("ClipBoard is empty", ShadowToast.getTextOfLatestToast());

        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("number", ""));
        press(activity, R.id.floatingActionButton);
        assertEquals("Type the number", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void missingPrefixFileGivesDefaultAndIsWrittenWhileAStoredOneIsUsed() throws Exception {
        // No prefix file exists at the start of the test, so building a dialer must write the
        // default #31#.
        assertFalse(prefixFile().exists());
        dialer(true);
        assertEquals("#31#", storedPrefix());

        storePrefix("*67");
        Dialer2Activity activity = dialer(true);
        press(activity, R.id.b_5, R.id.b_callCircle);
        // Uri.encode leaves * and digits as they are, so the expected data is tel:*675, built from
        // the stored prefix rather than the default.
        assertEquals("tel:" + Uri.encode("*675", "UTF-8"), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void callPermissionGrantToastsAndDenialClosesTheScreen() {
        String[] call = {Manifest.permission.CALL_PHONE};
        Dialer2Activity granted = dialer(true);
        // The callback is called directly with request code 103 instead of going through a real
        // permission request.
        granted.onRequestPermissionsResult(103, call, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission call obtained", ShadowToast.getTextOfLatestToast());
        assertFalse(granted.isFinishing());

        Dialer2Activity denied = Robolectric.buildActivity(Dialer2Activity.class).setup().get();
        denied.onRequestPermissionsResult(103, call, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Nothing allowed call", ShadowToast.getTextOfLatestToast());
        // A denial closes the dialer, which isFinishing reports straight after.
        assertTrue(denied.isFinishing());
    }
}
