package garmetor.disablescallerid;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Each screen sets its layout from getContentViewId() and shows its own item,
 * getNavigationMenuItemId(), as selected in the bottom bar. Picking another item opens that
 * item's screen in place of this one.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());

        BottomNavigationView navigationView = findViewById(R.id.navigation);
        // Menu.findItem gives null for an id not in the bar's menu, so getNavigationMenuItemId()
        // must return an item of R.id.navigation or this line throws.
        navigationView.getMenu().findItem(getNavigationMenuItemId()).setChecked(true);
        navigationView.setOnNavigationItemSelectedListener(item -> {
            int itemId = item.getItemId();
            // Picking the item already shown does nothing. Any other item finishes this screen,
            // even an id with no branch below.
            if (itemId != getNavigationMenuItemId()) {
                if (itemId == R.id.navigation_home) {
                    startActivity(new Intent(this, Dialer2Activity.class));
                } else if (itemId == R.id.navigation_settings) {
                    startActivity(new Intent(this, SettingsActivity.class));
                } else if (itemId == R.id.navigation_contacts) {
                    startActivity(new Intent(this, ContactsActivity.class));
                }
                finish();
            }
            // Returning true lets the bar show the picked item as selected.
            return true;
        });
    }

    abstract int getNavigationMenuItemId();

    abstract int getContentViewId();
}
