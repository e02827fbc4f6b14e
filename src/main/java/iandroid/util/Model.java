package iandroid.util;

/**
 * A style model handed to the status bar app.
 */
public class Model {
}
