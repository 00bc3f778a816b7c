/*
 * Indexes the SMS payment options of one telco by amount. fromServices walks every service's
 * entries for that telco and groups them into lists keyed by amount. getKeys, getName and getValue
 * then let a caller pick amounts and read the service name and phone for each.
 */
package unnamed;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public final class TelcoCatalog implements Serializable {
	private static final long serialVersionUID = 7936827492453377306L;
	private Integer[] keys;
	private String serviceKey;
	/**
	 * Index into each amount's entry list. Nothing here changes it from 0, so the first-listed
	 * service for an amount is the one read.
	 */
	private int selectedIndex = 0;
	private int startIndex = 1;
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, ArrayList<CatalogEntry>> amountsByKey;
	private ArrayList<String> serviceKeys;

	@SuppressLint("UseSparseArrays")
	public TelcoCatalog() {
		this.serviceKeys = new ArrayList<String>();
		this.amountsByKey = new HashMap<Integer, ArrayList<CatalogEntry>>();
	}

	/**
	 * i must be a key from getKeys; for an unknown amount get returns null and the call throws
	 * NullPointerException.
	 */
	public final String getName(int i) {
		ArrayList<CatalogEntry> valid = this.amountsByKey.get(i);
		CatalogEntry entry = valid.get(this.selectedIndex);
		return entry.name;
	}

	public final String getValue(int i) {
		ArrayList<CatalogEntry> valid = this.amountsByKey.get(i);
		CatalogEntry entry = valid.get(this.selectedIndex);
		return entry.value;
	}

	/**
	 * Built once and cached, sorted ascending: amounts 10000, 2000 and 5000 give [2000, 5000,
	 * 10000].
	 */
	public final Integer[] getKeys() {
		if (this.keys == null) {
			this.keys = new Integer[this.amountsByKey.size()];
			int i = 0;
			for (Integer k : this.amountsByKey.keySet()) {
				this.keys[i] = k;
				i++;
			}
			Arrays.sort(this.keys);
		}
		return this.keys;
	}

	public final boolean hasEntries() {
		return this.amountsByKey.size() > 0;
	}

	public static TelcoCatalog fromServices(ArrayList<TelcoService> services,
			final String telcoKey) {
		TelcoCatalog result = new TelcoCatalog();
		for (TelcoService service : services) {
			for (Telco telco : service.telcos) {
				if (telco.telco.equals(telcoKey)) {
					for (TelcoAmount telcoAmount : telco.amounts) {
						int amount = telcoAmount.amount;
						String serviceName = service.serviceKey;
						String phone = telcoAmount.phone;
						if (!result.serviceKeys.contains(serviceName)) {
							result.serviceKeys.add(serviceName);
						}
						CatalogEntry entry = new CatalogEntry(serviceName,
								phone);
						// Two services offering the same amount share one list, in service order.
						if (result.amountsByKey.containsKey(amount)) {
							ArrayList<CatalogEntry> list = result.amountsByKey
									.get(amount);
							list.add(entry);
						} else {
							ArrayList<CatalogEntry> list = new ArrayList<CatalogEntry>();
							list.add(entry);
							result.amountsByKey.put(amount, list);
						}
					}
				}
			}
		}
		result.serviceKey = telcoKey;
		return result;
	}

}
