/*
 * Holds one purchased item's fields as plain strings, as given. toString renders them in a form
 * such as "2 x 17 Title Novel at 50000".
 */
package unnamed;

/** One book of a purchase (see Transaction). */
public final class OrderLineItem {
    private final String id;
    private final String title;
    private final String category;
    private final String price;
    private final String quantity;

    public OrderLineItem(String id, String title, String category, String price, String quantity) {
        this.id = id;
        this.title = title;
        this.category = category;
        this.price = price;
        this.quantity = quantity;
    }

    @Override
    public String toString() {
        // A null field prints as the word null.
        return quantity + " x " + id + " " + title + " " + category + " at " + price;
    }
}
