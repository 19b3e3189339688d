package lib.orm.core.db.enums;

/** How the key of a new row is assigned. */
public enum KeyType {
    /** By the database, counting up. */
    AUTO_INCREMENT
}
