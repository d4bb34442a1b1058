/*
 * Declares an empty class with no fields, constructors or methods.
 */
package app.ads;

public class Placeholder {
}
