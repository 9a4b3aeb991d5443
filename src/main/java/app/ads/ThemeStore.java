/*
 * Keeps the theme number as text in the app-private file "theme", which is written with 0 on first
 * construction. readTheme returns 0 when reading or parsing fails, and isDarkTheme is true only
 * for 1. writeTheme overwrites the whole file and ignores any error.
 */
package app.ads;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;

public class ThemeStore {
    private final Context context;
    private final File themeFile;

    public ThemeStore(Context context) {
        this.context = context;
        themeFile = new File(context.getFilesDir(), "theme");
        if(!themeFile.exists()) writeTheme(0);
    }

    public int readTheme() {
        try {
            StringBuilder text = new StringBuilder();
            String line;
            BufferedReader br = new BufferedReader(new FileReader(themeFile));

            // Lines are joined without separators, so a value split over lines is parsed as one
            // number.
            while ((line = br.readLine()) != null) {
                text.append(line);
            }
            br.close();
            return Integer.parseInt(text.toString()); // -> 1 = dark, anything else = light
        }  catch (Exception e) {
            // -> ignore
        }
        return 0; // -> default theme (light)
    }

    public boolean isDarkTheme() {
        return readTheme() == 1;
    }

    public void writeTheme(int value) {
        try {
            FileOutputStream fos = context.openFileOutput("theme", Context.MODE_PRIVATE);
            fos.write(String.valueOf(value).getBytes());
            fos.flush();
            fos.close();
        } catch (Exception ignore) {}
    }
}
