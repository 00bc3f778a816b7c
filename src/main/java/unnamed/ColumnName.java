package unnamed;

/** Column of the serie table, qualified by the table name. */
public final class ColumnName {
    public static String of(String column) {
        return "serie." + column;
    }
}
