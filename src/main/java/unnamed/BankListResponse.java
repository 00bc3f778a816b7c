/*
 * Gson target whose "bank" array fills banks, which stays an empty list when the key is absent.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BankListResponse {
    @SerializedName("bank")
    public ArrayList<BankInfo> banks = new ArrayList<BankInfo>();
}
