package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** How a book's price is paid by carrier SMS: the telco's amounts, and the price split into them. */
@RunWith(RobolectricTestRunner.class)
public class PaymentRulesTest {
    private static final String SUPPLIERS = "{\"services\":["
            + "{\"service_key\":\"1Pay_SMS\",\"telcos\":["
            + "{\"telco\":\"Viettel\",\"amounts\":[{\"phone\":\"8700\",\"amount\":5000},{\"phone\":\"8900\",\"amount\":15000}]},"
            + "{\"telco\":\"Mobifone\",\"amounts\":[{\"phone\":\"9029\",\"amount\":10000}]}]},"
            + "{\"service_key\":\"Other_SMS\",\"telcos\":["
            + "{\"telco\":\"Viettel\",\"amounts\":[{\"phone\":\"6000\",\"amount\":5000},{\"phone\":\"6100\",\"amount\":1000}]}]}]}";

    @Test
    public void priceIsSplitIntoTheTelcosSmsAmounts() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        ServiceListResponse suppliers = new Gson().fromJson(SUPPLIERS, ServiceListResponse.class);
        TelcoCatalog viettel = TelcoCatalog.fromServices(suppliers.services, "Viettel");
        // Mobifone's amounts stay out; the first service to list an amount is the one used.
        assertArrayEquals(new Integer[] {1000, 5000, 15000}, viettel.getKeys());
        assertEquals("1Pay_SMS", viettel.getName(5000));

        // 26000 = 15000 + 5000 + 5000 + 1000; the 1000 is only offered by a service no item is made for.
        ArrayList<PaymentItem> items = PaymentItemFactory.createItems("inv1", 26000, viettel, activity);
        assertEquals(3, items.size());
        assertEquals("8900", items.get(0).recipient);
        assertEquals("8700", items.get(2).recipient);
        assertEquals(3, items.get(2).position);
        assertEquals(4, items.get(2).total);
        assertTrue(items.get(0).buildMessage().endsWith(" MUA inv1-01"));

        // A free book is one free-book item whatever the catalog holds.
        items = PaymentItemFactory.createItems("inv2", 0, new TelcoCatalog(), activity);
        assertEquals(1, items.size());
        assertTrue(items.get(0) instanceof FreebookPaymentItem);
    }
}
