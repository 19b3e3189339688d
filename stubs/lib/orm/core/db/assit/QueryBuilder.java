package lib.orm.core.db.assit;

/** A query for the rows of one bean class that match a where clause. */
public class QueryBuilder<T> {
    public final Class<T> type;
    public final WhereBuilder whereBuilder = new WhereBuilder();

    public QueryBuilder(Class<T> type) {
        this.type = type;
    }

    /** A where clause with "?" placeholders and the values for them. */
    public static class WhereBuilder {
        public String where;
        public Object[] whereArgs;
    }
}
