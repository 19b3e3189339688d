package app.clean.db;

/**
 * Waits for the clean rules to be loaded.
 */
public interface LoadListener {
}
