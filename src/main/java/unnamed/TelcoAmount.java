/*
 * Gson-mapped pair of one payable amount and the phone number used for it.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public final class TelcoAmount {
	@SerializedName("phone")
	public String phone;
	@SerializedName("amount")
	public int amount;
}
