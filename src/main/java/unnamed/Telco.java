/*
 * Gson-mapped telco entry: a telco identifier and its list of phone and amount pairs.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public final class Telco {
	@SerializedName("telco")
	public String telco;

	@SerializedName("amounts")
	public ArrayList<TelcoAmount> amounts;
}
