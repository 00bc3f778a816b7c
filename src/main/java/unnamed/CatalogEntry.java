package unnamed;

import java.io.Serializable;

/**
 * One way to pay an amount in a TelcoCatalog: the SMS service's name and the number to send to.
 */
final class CatalogEntry implements Serializable {
	private static final long serialVersionUID = 1L;
	final String name;
	final String value;

	CatalogEntry(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
