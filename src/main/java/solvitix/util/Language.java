/*
 * Looks up program texts in a resource bundle loaded once when the class initializes, and
 * optionally fills the text's {n} placeholders with MessageFormat.
 */
package solvitix.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The program's texts, read from the language bundle.
 */
public class Language {
    private static final ResourceBundle texts = ResourceBundle.getBundle("solvitix.util.language");

    public static String getText(String key) {
        try {
            return texts.getString(key);
        } catch (MissingResourceException e) {
            // A missing key yields the key itself, so callers still get a string rather than an
            // exception.
            return key;
        }
    }

    public static String getText(String key, Object... args) {
        // A missing key's name becomes the pattern; for example, a text of "Moves: {0}" with
        // argument 5 gives "Moves: 5".
        return MessageFormat.format(getText(key), args);
    }
}
