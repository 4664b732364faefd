/*
 * Robolectric tests for the contacts screen: one reaches it through the dialer's bottom bar with
 * READ_CONTACTS granted and checks the list, the row click toast and filtering; the other opens it
 * without the permission. A small content provider, registered under the contacts authority before
 * each test, supplies three fixed phone entries, so ContactsActivity's query reads them instead of
 * real data.
 */
package garmetor.disablescallerid;

import static garmetor.disablescallerid.Dialer2ActivityTest.app;
import static garmetor.disablescallerid.Dialer2ActivityTest.dialer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {

    /** The phone's contacts for the run: one phone entry each. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Already in name order, which matches the ASC sort the activity asks for, since query
         * ignores sortOrder.
         */
        static final String[][] CONTACTS = {{"Anna Rossi", "3331112222"}, {"Bruno Verdi", "3332223333"}, {"Carla Bianchi", "3333334444"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] contact : CONTACTS) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Fills each requested column: the number column gets the number, every other
                    // column, such as DISPLAY_NAME, gets the name.
                    row[i] = Phone.NUMBER.equals(projection[i]) ? contact[1] : contact[0];
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void registerContacts() {
        // Registers the provider under ContactsContract.AUTHORITY so the Phone CONTENT_URI query
        // in ContactsActivity resolves to it.
        Robolectric.buildContentProvider(PhoneContacts.class).create(ContactsContract.AUTHORITY);
    }

    @Test
    public void listsFiltersAndToastsThePhoneContacts() throws Exception {
        // Granted before the activity is built, so ContactsActivity's onCreate loads the contacts
        // at once instead of asking.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Dialer2Activity dialer = dialer(false);
        ((BottomNavigationView) dialer.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_contacts);
        Intent open = shadowOf(dialer).getNextStartedActivity();
        assertEquals(ContactsActivity.class.getName(), open.getComponent().getClassName());

        ContactsActivity activity = Robolectric.buildActivity(ContactsActivity.class, open).setup().get();
        ListView list = activity.findViewById(R.id.listViewContatti);
        assertEquals(3, list.getAdapter().getCount());
        // Position 1 is the second entry, Bruno Verdi.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Bruno Verdi", ((TextView) row.findViewById(R.id.txtName)).getText().toString());
        assertEquals("3332223333", ((TextView) row.findViewById(R.id.txtNumber)).getText().toString());
        row.findViewById(R.id.item_info_contatti).performClick();
        // The info click on a row is expected to toast the name, a colon, a space and the number.
        assertEquals("Bruno Verdi: 3332223333", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_filter)).setText("rla");
        // Filtering through an Android Filter finishes asynchronously and posts its result to the
        // main thread, so the loop idles the main looper every 10 ms for at most 200 rounds, about
        // 2 seconds, until one row remains.
        for (int i = 0; i < 200 && list.getAdapter().getCount() != 1; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Of the three names only Carla Bianchi contains rla.
        assertEquals(1, list.getAdapter().getCount());
        View match = list.getAdapter().getView(0, null, list);
        assertEquals("Carla Bianchi", ((TextView) match.findViewById(R.id.txtName)).getText().toString());
    }

    @Test
    public void withoutPermissionTheListStaysEmpty() {
        // No permission is granted here, so onCreate requests it and sets no adapter; the setText
        // below also exercises the null check in the text watcher.
        ContactsActivity activity = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_filter)).setText("anna");
        assertNull(((ListView) activity.findViewById(R.id.listViewContatti)).getAdapter());
    }
}
