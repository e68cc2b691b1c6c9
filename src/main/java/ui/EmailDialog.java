/*
 * Declares the EmailDialog class, which has no fields or methods.
 */
package ui;

public class EmailDialog {
}
