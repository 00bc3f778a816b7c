/*
 * Gson-mapped bank entry: the JSON keys id, auth_method, date_required, card_type and icon fill
 * the matching public fields.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public final class BankInfo {
    @SerializedName("id")
    public int    id;
    @SerializedName("auth_method")
    public String authMethod;
    @SerializedName("date_required")
    public int    dateRequired;
    @SerializedName("card_type")
    public String cardType;
    @SerializedName("icon")
    public String icon;
}
