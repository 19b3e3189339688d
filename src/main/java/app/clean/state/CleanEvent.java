/*
 * Empty type that serves as the type argument for the clean-state callbacks.
 */
package app.clean.state;

public class CleanEvent {
}
