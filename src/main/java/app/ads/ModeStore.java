/*
 * Keeps one integer mode in a private file named mode in the app's files directory, written as
 * decimal text. The constructor writes 0 when the file is missing, so a fresh store reads 0.
 * readMode joins all lines and parses them; a read failure gives 0.
 */
package app.ads;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;

// storage helper for save data
public class ModeStore {
    private final Context context;
    private final File modeFile;

    public ModeStore(Context context) {
        this.context = context;
        this.modeFile = new File(context.getFilesDir(), "mode");
        if (!modeFile.exists()) {
            writeMode(0);
        }
    }

    public int readMode() {
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(modeFile));
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
            }
            br.close();
        } catch (Exception e) {
            return 0;
        }
        return Integer.parseInt(text.toString());
    }


    public void writeMode(int mode) {
        try {
            // MODE_PRIVATE replaces the old contents; openFileOutput targets the same path as
            // modeFile.
            FileOutputStream fos = context.openFileOutput("mode", Context.MODE_PRIVATE);
            fos.write(String.valueOf(mode).getBytes());
            fos.flush();
            fos.close();
        } catch (Exception e) {

        }
    }

}
