/*
 * Gson-mapped service: its key and the telcos it supports.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public final class TelcoService {
	@SerializedName("service_key")
	public String serviceKey;

	@SerializedName("telcos")
	public ArrayList<Telco> telcos;

	@Override
	public String toString()
	{
		// The text form of a service is its key alone.
		return this.serviceKey;
	}
}
