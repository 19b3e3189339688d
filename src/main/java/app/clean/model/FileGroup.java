/*
 * Flat list of matched files with their combined size; files stays null until the first add.
 */
package app.clean.model;

import java.util.List;

public class FileGroup {
    public long totalSize;
    public List<CacheFile> files;

}
