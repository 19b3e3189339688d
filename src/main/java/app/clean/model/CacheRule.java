/*
 * One cache rule: the path key that matchFile compares, the package that owns it, and the text
 * shown for its files.
 */
package app.clean.model;

public class CacheRule {
    public String path;
    public String packageName;
    public String description;

    public CacheRule(String path, String packageName, String description) {
        this.path = path;
        this.packageName = packageName;
        this.description = description;
    }
}
