/*
 * Keeps the BLUE theme constant's name as a static string.
 */
package app.ads;

import app.theme.ColorTheme;

public class ColorNameHolder {

    public static final String blueName = ColorTheme.BLUE.name();

}
