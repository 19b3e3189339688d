/*
 * One matched path with its size in bytes and a label: a rule description, ad name, residue name,
 * or empty for APKs.
 */
package app.clean.model;

public class CacheFile {

    public CacheFile(String path, long size, String label) {
        this.path = path;
        this.size = size;
        this.label = label;
    }

    public String path;
    public long size;
    public String label;
}
