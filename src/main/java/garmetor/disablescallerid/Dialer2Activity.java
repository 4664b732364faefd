/*
 * Dialer screen that puts a stored prefix before the number and hands the result to the phone. On
 * create it starts ads, loads the prefix from the internal file text/filePrefixes (writing the
 * default when it cannot be read) and requests the call permission if it is not held. Keypad
 * buttons append characters to the number field and the clear button trims or empties it; the call
 * button places the call directly, while the paste button opens the system dialer filled with the
 * prefix plus the clipboard text. Both paths stop with a toast when nothing follows the prefix,
 * and return silently when call permission is missing.
 */
package garmetor.disablescallerid;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

import info.hoang8f.widget.FButton;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class Dialer2Activity extends BaseActivity {
    ClipboardManager clipboardManager;
    private TextInputEditText tv_number;
    private String suffix = "," + "1";
    private String finalNumber = "";
    /**
     * Characters typed on the keypad; each key rebuilds the field from this string, so text edited
     * directly in the field is replaced on the next key press.
     */
    private String number = "";
    /**
     * Prefix placed before every dialled number; onCreate replaces this initial value with the one
     * read from the prefix file.
     */
    private String anonimo = "#31#";

    //Si usa per differenziare i permessi che vuoi le varie richieste di permessi si richiedono
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 103;
    private static final int MY_PERMISSIONS_REQUEST = 1;
    /**
     * Name of the file under getFilesDir()/text; SettingsActivity reads and writes the same name,
     * which is how a chosen prefix reaches this screen.
     */
    String nomeFilePrefixes = "filePrefixes";

    private AdView myAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The completion listener does nothing, and the ad request below is sent without waiting
        // for it.
        MobileAds.initialize(Dialer2Activity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        myAdView = findViewById(R.id.adView);
        final AdRequest adRequest = new AdRequest.Builder().build();
        myAdView.loadAd(adRequest);

        //Lettura del file del file con prefisso elimina chiamataID

        anonimo = readFile(nomeFilePrefixes);


        // Both branches make the same request; if the user denies it, onRequestPermissionsResult
        // closes this screen.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

            // Dobbiamo cercare di ottenere il permesso
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CALL_PHONE)) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        MY_PERMISSIONS_REQUEST_CALL_PHONE);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        MY_PERMISSIONS_REQUEST_CALL_PHONE);
            }
        }

        // Codice dialer

        tv_number = findViewById(R.id.tv_number);
        FloatingActionButton fabPaste = findViewById(R.id.floatingActionButton);
        // Any failure here, such as no primary clip, an empty clip or a clip without text, lands
        // in the catch below and is reported as an empty clipboard.
        fabPaste.setOnClickListener(v -> {
            try {
                clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // The result is ignored; an absent clip shows up as a null from getPrimaryClip and
                // fails on the next call.
                clipboardManager.hasPrimaryClip();
                ClipData clipData = clipboardManager.getPrimaryClip();
                ClipData.Item itemClip = clipData.getItemAt(0);
                String txtClip = itemClip.getText().toString();


                finalNumber = anonimo + txtClip;

                // Uri.fromParts encodes the number part, so the # and * characters a prefix may
                // contain stay part of the number rather than forming a URI fragment.
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", finalNumber, null));

                // finalNumber always starts with the prefix, so the equality test catches an empty
                // paste: with prefix "#31#" and empty clip text, finalNumber is "#31#" and the
                // toast is shown.
                if (finalNumber != null && !finalNumber.isEmpty() && !finalNumber.equals(anonimo))

                {

                    // Without call permission the tap just returns, with no message.
                    if (ActivityCompat.checkSelfPermission(Dialer2Activity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                } else {
                    Toast.makeText(Dialer2Activity.this, "Type the number", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivity(dialIntent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(Dialer2Activity.this, "ClipBoard is empty"
                        , Toast.LENGTH_SHORT).show();
            }
        });

        FloatingActionButton btn_0 = findViewById(R.id.b_0);
        // Each key appends its character to number and redraws the field from it.
        btn_0.setOnClickListener(view -> {
            number += "0";
            tv_number.setText(number);
        });

        // Long press on 0 adds a plus sign; returning true consumes the event, so the click
        // handler does not also add a 0.
        btn_0.setOnLongClickListener(v -> {
            number += "+";
            tv_number.setText(number);
            return true;
        });

        FloatingActionButton btn_1 = findViewById(R.id.b_1);
        btn_1.setOnClickListener(v -> {
            number += "1";
            tv_number.setText(number);
        });

        FloatingActionButton btn_2 = findViewById(R.id.b_2);
        btn_2.setOnClickListener(v -> {
            number += "2";
            tv_number.setText(number);
        });

        FloatingActionButton btn_3 = findViewById(R.id.b_3);
        btn_3.setOnClickListener(v -> {
            number += "3";
            tv_number.setText(number);
        });

        FloatingActionButton btn_4 = findViewById(R.id.b_4);
        btn_4.setOnClickListener(v -> {
            number += "4";
            tv_number.setText(number);
        });

        FloatingActionButton btn_5 = findViewById(R.id.b_5);
        btn_5.setOnClickListener(v -> {
            number += "5";
            tv_number.setText(number);
        });

        FloatingActionButton btn_6 = findViewById(R.id.b_6);
        btn_6.setOnClickListener(v -> {
            number += "6";
            tv_number.setText(number);
        });

        FloatingActionButton btn_7 = findViewById(R.id.b_7);
        btn_7.setOnClickListener(v -> {
            number += "7";
            tv_number.setText(number);
        });

        FloatingActionButton btn_8 = findViewById(R.id.b_8);
        btn_8.setOnClickListener(v -> {
            number += "8";
            tv_number.setText(number);
        });

        FloatingActionButton btn_9 = findViewById(R.id.b_9);
        btn_9.setOnClickListener(v -> {
            number += "9";
            tv_number.setText(number);
        });

        FloatingActionButton btn_star = findViewById(R.id.b_star);
        btn_star.setOnClickListener(v -> {
            number += "*";
            tv_number.setText(number);
        });

        FloatingActionButton btn_sharp = findViewById(R.id.b_sharp);
        btn_sharp.setOnClickListener(v -> {
            number += "#";
            tv_number.setText(number);
        });

        FButton clearBtn = findViewById(R.id.b_clear);
        // Removes the last character, e.g. "0123" becomes "012"; on an empty string nothing
        // changes.
        clearBtn.setOnClickListener(v -> {
            if (number.length() > 0) {
                number = number.substring(0, number.length() - 1);
            } else
                number = "";

            tv_number.setText(number);
        });
        // Long press empties both the stored characters and the field.
        clearBtn.setOnLongClickListener(v -> {
            number = "";
            tv_number.setText("");
            return true;
        });
        FloatingActionButton callBtn = findViewById(R.id.b_callCircle);
        callBtn.setOnClickListener(v -> {
            // ACTION_CALL places the call without user confirmation and needs the call permission,
            // hence the permission check before startActivity.
            Intent intent = new Intent(Intent.ACTION_CALL);
            // Reads the field rather than number, so text typed or pasted directly into the field
            // is dialled as well.
            finalNumber = anonimo + tv_number.getText();
            // Uri.encode turns # into %23 so the prefix is not taken as a URI fragment; digits
            // pass unchanged.
            intent.setData(Uri.parse("tel:" + Uri.encode(finalNumber, "UTF-8")));
            if (finalNumber != null && !finalNumber.isEmpty() && !finalNumber.equals(anonimo)) {

                if (ActivityCompat.checkSelfPermission(Dialer2Activity.this, Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            } else {
                Toast.makeText(Dialer2Activity.this, "Type the number", Toast.LENGTH_SHORT).show();
                return;
            }
            startActivity(intent);
        });

    }

    /**
     * Returns the file's contents with line breaks dropped, since each line is appended without a
     * separator; e.g. lines "#31" and "#" give "#31#". On any read failure, including a missing
     * file on first run, it returns "#31#" and writes that value to text/<name>, so the next read
     * finds the file.
     */
    private String readFile(String nomeFile) {

        File lettura = new File(getFilesDir() + "/text/" + nomeFile);
        StringBuilder text = new StringBuilder();

        try {
            BufferedReader br = new BufferedReader(new FileReader(lettura));
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
            }
            br.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            // File non leggibile: si usa il prefisso predefinito
            text.setLength(0);
            // Clearing first discards any text read before the failure, so exactly the default is
            // returned.
            text.append("#31#");
            File dir = new File(Dialer2Activity.this.getFilesDir(), "text");
            if (!dir.exists()) {
                // mkdir creates only the final "text" level; getFilesDir already exists.
                dir.mkdir();
            }
            try {
                final File prefixFile = new File(dir, nomeFile);
                // FileWriter truncates an existing file, so the default replaces whatever could
                // not be read.
                final FileWriter writer = new FileWriter(prefixFile);
                writer.append("#31#");
                writer.flush();
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return text.toString();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the call permission request code is handled; other codes are ignored.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE: {
                // An empty grantResults array, which arrives when the request is interrupted,
                // counts as denial and closes the screen.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.CALL_PHONE)
                            == PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "Permission call obtained", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "Nothing allowed call", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            }
        }
    }

    @Override
    int getNavigationMenuItemId() {
        return R.id.navigation_home;
    }

    @Override
    int getContentViewId() {
        return R.layout.activity_dialer2;
    }
}
