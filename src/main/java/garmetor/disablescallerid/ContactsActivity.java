/*
 * Shows the phone's contacts in a filterable list once READ_CONTACTS is granted. onCreate wires
 * the filter field first, then either loads the contacts at once or asks for the permission; the
 * answer comes back through onRequestPermissionsResult, which loads them only on a grant. The
 * adapter field stays null until caricaContatti runs, so the text watcher has to skip filtering
 * before that.
 */
package garmetor.disablescallerid;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Lists the phone's contacts through CustomAdapterContacts once READ_CONTACTS is granted. The
 * text of the filter field goes to the adapter's filter.
 */
public class ContactsActivity extends BaseActivity {

    /**
     * Request code that ties the READ_CONTACTS request to its result; onRequestPermissionsResult
     * ignores any other code.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 104;

    private ListView listViewContatti;
    private CustomAdapterContacts adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listViewContatti = findViewById(R.id.listViewContatti);

        EditText filtro = findViewById(R.id.et_filter);
        filtro.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // adapter is null while the permission is missing or still pending, so typing
                // before the load would otherwise throw.
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_CONTACTS},
                    MY_PERMISSIONS_REQUEST_READ_CONTACTS);
        } else {
            caricaContatti();
        }
    }

    /** Reads the display name and number of each phone entry and hands them to the adapter. */
    private void caricaContatti() {
        ArrayList<DataModelContacts> contatti = new ArrayList<>();
        // The two columns are asked for in this order, so index 0 below is the name and index 1
        // the number; rows come back sorted by name.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        // The resolver can return null, and then the list still gets an adapter, over an empty
        // list.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                contatti.add(new DataModelContacts(cursor.getString(0), cursor.getString(1)));
            }
            cursor.close();
        }
        adapter = new CustomAdapterContacts(this, contatti);
        listViewContatti.setAdapter(adapter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults means the request was cancelled; that and a denial both load
        // nothing, so the list keeps no adapter.
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_CONTACTS && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            caricaContatti();
        }
    }

    @Override
    int getNavigationMenuItemId() {
        return R.id.navigation_contacts;
    }

    @Override
    int getContentViewId() {
        return R.layout.activity_contacts;
    }
}
