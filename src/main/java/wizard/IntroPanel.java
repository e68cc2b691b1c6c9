/*
 * Declares an empty class with no fields or methods.
 */
package wizard;

public class IntroPanel {
}
