/*
 * A base for the table entity classes, with a helper that joins a table name and a column name
 * with a dot.
 */
package tiki.vn.ebook.entity;

public abstract class BaseDTO {
    public static String getTableColName(String tableName, String colName) {
        return tableName + "." + colName;
    }
}
