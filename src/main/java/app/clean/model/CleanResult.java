/*
 * Outcome of one scan: the four groups that finishScan attaches, plus the total size of everything
 * added.
 */
package app.clean.model;

public class CleanResult {

    public long totalSize;
    public CacheGroup cacheGroup;
    public FileGroup apkGroup;
    public FileGroup adGroup;
    public FileGroup residueGroup;
}
