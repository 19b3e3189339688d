/*
 * Residue rule from table_residue: path key, raw comma-separated ids, parsed ids and display name.
 */
package app.clean.model;

import java.util.List;

public class ResidueRule {
    public String path;
    public String pkgs;
    public List<Long> pkgIds;
    public String name;


}
