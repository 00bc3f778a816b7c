/*
 * Mutable purchase record: a fixed invoice id, string amounts that callers set directly, and line
 * items kept in the order they were added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A purchase as the tracking calls report it. */
public final class Transaction {
    public final String invoiceId;
    public String subtotal;
    public String revenue;
    public String discount;
    private final List<OrderLineItem> items = new ArrayList<OrderLineItem>();

    public Transaction(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public void addItem(OrderLineItem item) {
        items.add(item);
    }

    @Override
    public String toString() {
        // Unset amounts print as null, and the items print through the list's own toString.
        return invoiceId + " subtotal " + subtotal + " revenue " + revenue + " discount " + discount + " " + items;
    }
}
