package app.theme;

/**
 * The app's colour themes.
 */
public enum ColorTheme {
    /**
     * Only one theme exists, so every theme lookup resolves to BLUE.
     */
    BLUE
}
