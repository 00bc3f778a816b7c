/*
 * Gson target for the "services" array; an absent key leaves an empty list.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ServiceListResponse
{
	@SerializedName("services")
	public ArrayList<TelcoService> services = new ArrayList<TelcoService>();
}
