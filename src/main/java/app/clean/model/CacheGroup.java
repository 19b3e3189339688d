/*
 * Cache files grouped by the owning rule's package name, with their combined size.
 */
package app.clean.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheGroup {
    public Map<String, List<CacheFile>> groups;
    public long totalSize;

    public CacheGroup() {
        groups = new HashMap<>();
    }
}
