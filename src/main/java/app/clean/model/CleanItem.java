package app.clean.model;

/**
 * Marker type with no members. CleanCallback casts results through it.
 */
public interface CleanItem {
}
