/*
 * Turns one product purchase into payment items. A price of 0 gives a single free-book item. Any
 * other price is split into catalog denominations, each becoming an SMS item numbered in sequence,
 * with its recipient phone taken from the catalog.
 */
package unnamed;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedList;

public final class PaymentItemFactory {

    public static ArrayList<PaymentItem> createItems(final String productId,
            final int productPrice, final TelcoCatalog telcoCatalog,
            final Activity activity) {
        ArrayList<PaymentItem> items = new ArrayList<PaymentItem>();
        if (productPrice == 0) {
            items.add(new FreebookPaymentItem(activity, productId,
                    productPrice));
        } else {
            LinkedList<Integer> keys = NetworkUtils.splitIntoDenominations(productPrice,
                    telcoCatalog.getKeys());
            int pos = 1;
            int size = keys.size();
            // A denomination whose service name maps to no item is skipped without advancing pos,
            // yet total stays the full denomination count. With three denominations and one
            // skipped, the items are 1 of 3 and 2 of 3.
            for (Integer k : keys) {
                PaymentItem item = createItem(productId, k,
                        telcoCatalog.getName(k), activity);
                if (item != null) {
                    item.position = pos;
                    item.total = size;
                    item.recipient = telcoCatalog.getValue(k);
                    items.add(item);
                    pos++;
                }
            }

        }
        return items;
    }

    private static PaymentItem createItem(final String productId,
            final int productPrice, final String telco, final Activity activity) {
        // 1Pay_SMS_Plus yields SmsPaymentItem and 1Pay_SMS yields SmsPlusPaymentItem; any other
        // name gives null.
        if (telco.equals("1Pay_SMS_Plus")) {
            return new SmsPaymentItem(activity, productId, productPrice);
        }
        else if (telco.equals("1Pay_SMS")) {
            return new SmsPlusPaymentItem(activity, productId, productPrice);
        }
        return null;
    }
}
