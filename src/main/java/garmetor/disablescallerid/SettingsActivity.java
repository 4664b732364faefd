/*
 * Settings screen where the user picks the dialling prefix from a fixed set of radio buttons and
 * stores it in the internal file text/filePrefixes that the dialer reads. On create it reads the
 * stored prefix, checks the matching button, and gives each button a listener that rewrites the
 * file with that button's prefix, but only when the file holds a different value. Reading falls
 * back to the default #31# and writes it when the file cannot be read, so the first visit creates
 * the file. The file is the only state shared with the dialer, which reads it again each time it
 * is created.
 */
package garmetor.disablescallerid;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class SettingsActivity extends BaseActivity {

    /**
     * Must equal the name Dialer2Activity uses, or the two screens would read and write different
     * files.
     */
    String nomeFilePrefixes = "filePrefixes";
    /**
     * Value read at create time, used only to choose which button starts checked.
     */
    String readFileString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Carico i radio button nella view della pagina SettingsActivity
        RadioButton radioButtonDefault = findViewById(R.id.radioButtonDefault);
        // Variable names follow the prefix each button writes; their layout ids are numbered
        // separately.
        RadioButton radioButtonStar31Hash = findViewById(R.id.radioButton4);
        RadioButton radioButtonStar31Star = findViewById(R.id.radioButton5);
        RadioButton radioButtonStar31 = findViewById(R.id.radioButton6);
        RadioButton radioButtonHash31 = findViewById(R.id.radioButton7);
        RadioButton radioButton133 = findViewById(R.id.radioButton8);
        RadioButton radioButton0197 = findViewById(R.id.radioButton9);
        RadioButton radioButtonStar9Hash = findViewById(R.id.radioButton10);
        RadioButton radioButtonStar67 = findViewById(R.id.radioButton11);
        RadioButton radioButtonStar23 = findViewById(R.id.radioButton12);
        RadioButton radioButtonStar23Hash = findViewById(R.id.radioButton13);
        RadioButton radioButton141 = findViewById(R.id.radioButton14);
        RadioButton radioButton184 = findViewById(R.id.radioButton15);


        readFileString = readFile(this.nomeFilePrefixes);
        // A stored value outside these thirteen cases checks no button here and shows a toast
        // instead.
        switch (readFileString) {
            case "#31#":
                radioButtonDefault.setChecked(true);
                break;
            case "*31#":
                radioButtonStar31Hash.setChecked(true);
                break;
            case "*31*":
                radioButtonStar31Star.setChecked(true);
                break;
            case "184":
                radioButton184.setChecked(true);
                break;
            case "*31":
                radioButtonStar31.setChecked(true);
                break;
            case "#31":
                radioButtonHash31.setChecked(true);
                break;
            case "133":
                radioButton133.setChecked(true);
                break;
            case "0197":
                radioButton0197.setChecked(true);
                break;
            case "*9#":
                radioButtonStar9Hash.setChecked(true);
                break;
            case "*67":
                radioButtonStar67.setChecked(true);
                break;
            case "*23":
                radioButtonStar23.setChecked(true);
                break;
            case "*23#":
                radioButtonStar23Hash.setChecked(true);
                break;
            case "141":
                radioButton141.setChecked(true);
                break;
            default:
                Toast.makeText(SettingsActivity.this, "Qualcosa NON funziona", Toast.LENGTH_SHORT).show();
                break;
        }


        //OnClick in ascolto per il cambio
        radioButtonDefault.setOnClickListener(view -> {
            // Each listener rereads the file instead of using readFileString, so it compares
            // against whatever an earlier click saved; clicking the prefix already stored writes
            // nothing and shows no toast.
            if (!(readFile(nomeFilePrefixes).equals("#31#"))) {
                Sovrascrivi(nomeFilePrefixes, "#31#");
            }
        });
        radioButtonStar31Hash.setOnClickListener(view -> {
            if (!(readFile(nomeFilePrefixes).equals("*31#"))) {
                Sovrascrivi(nomeFilePrefixes, "*31#");
            }
        });
        radioButtonStar31Star.setOnClickListener(view -> {
            if (!(readFile(nomeFilePrefixes).equals("*31*"))) {
                Sovrascrivi(nomeFilePrefixes, "*31*");
            }
        });
        radioButton184.setOnClickListener(view -> {
            if (!(readFile(nomeFilePrefixes).equals("184"))) {
                Sovrascrivi(nomeFilePrefixes, "184");
            }
        });
        radioButtonStar31.setOnClickListener(view -> {
            if (!(readFile(nomeFilePrefixes).equals("*31"))) {
                Sovrascrivi(nomeFilePrefixes, "*31");
            }
        });
        radioButtonHash31.setOnClickListener(view -> {
            if (!(readFile(nomeFilePrefixes).equals("#31"))) {
                Sovrascrivi(nomeFilePrefixes, "#31");
            }
        });
        radioButton133.setOnClickListener(view -> {
            if (!(readFile(nomeFilePrefixes).equals("133"))) {
                Sovrascrivi(nomeFilePrefixes, "133");
            }
        });
        radioButton0197.setOnClickListener(view -> {
            if (!(readFile(nomeFilePrefixes).equals("0197"))) {
                Sovrascrivi(nomeFilePrefixes, "0197");
            }
        });
        radioButtonStar9Hash.setOnClickListener(view -> {
            if (!(readFile(nomeFilePrefixes).equals("*9#"))) {
                Sovrascrivi(nomeFilePrefixes, "*9#");
            }
        });
        radioButtonStar67.setOnClickListener(view -> {
            if (!(readFile(nomeFilePrefixes).equals("*67"))) {
                Sovrascrivi(nomeFilePrefixes, "*67");
            }
        });
        radioButtonStar23.setOnClickListener(view -> {
            if (!(readFile(nomeFilePrefixes).equals("*23"))) {
                Sovrascrivi(nomeFilePrefixes, "*23");
            }
        });
        radioButtonStar23Hash.setOnClickListener(view -> {
            if (!(readFile(nomeFilePrefixes).equals("*23#"))) {
                Sovrascrivi(nomeFilePrefixes, "*23#");
            }
        });

        radioButton141.setOnClickListener(view -> {
            if (!(readFile(nomeFilePrefixes).equals("141"))) {
                Sovrascrivi(nomeFilePrefixes, "141");
            }
        });
    }

    /**
     * Same contract as the dialer's reader: lines are joined without breaks, and on a read failure
     * the default "#31#" is returned and written to text/<name>.
     */
    private String readFile(String nomeFile) {


        File lettura = new File(SettingsActivity.this.getFilesDir() + "/text/" + nomeFile);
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
            // Clearing first means a read that fails partway still returns exactly the default.
            text.append("#31#");
            File dir = new File(SettingsActivity.this.getFilesDir(), "text");
            if (!dir.exists()) {
                dir.mkdir();
            }
            try {
                final File prefixFile = new File(dir, nomeFile);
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

    /**
     * Creates the text directory if needed and replaces the file's contents with the new prefix;
     * FileWriter truncates, so none of the previous value remains. The "Save" toast appears only
     * after a successful close, and a write failure is only logged.
     */
    private void Sovrascrivi(String nomeFile, String valoreDaAssegnare) {
        StringBuilder valoreReadFile = new StringBuilder();

        //Creo il file
        File dir = new File(SettingsActivity.this.getFilesDir(), "text");
        if (!dir.exists()) {
            dir.mkdir();
        }
        try {
            final File prefixFile = new File(dir, nomeFile);
            final FileWriter writer = new FileWriter(prefixFile);
            writer.append(valoreDaAssegnare);
            writer.flush();
            writer.close();
            Toast.makeText(SettingsActivity.this, "Save", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when the lengths differ. Otherwise val is reassigned at every index, so the
     * result is the comparison of the last character pair: e.g. "*31#" against "#31#" gives true,
     * "#31#" against "#31*" gives false.
     */
    public boolean ControllaChar(String readFileString, String number) {

        // charAt(0) to charAt(4) require readFileString to have at least five characters; a
        // shorter string throws StringIndexOutOfBoundsException before any comparison is made.
        Toast.makeText(this, "A" + readFileString.charAt(0) + readFileString.charAt(1) + readFileString.charAt(2) + readFileString.charAt(3) + readFileString.charAt(4) + "A", Toast.LENGTH_SHORT).show();
        boolean val = false;
        if (readFileString.length() == number.length()) {
            for (int i = 0; i < readFileString.length(); i++) {
                if (readFileString.charAt(i) == number.charAt(i))
                    val = true;
                else
                    val = false;
            }
        }

        return val;
    }

    @Override
    int getNavigationMenuItemId() {
        return R.id.navigation_settings;
    }

    @Override
    int getContentViewId() {
        return R.layout.activity_settings;
    }
}
