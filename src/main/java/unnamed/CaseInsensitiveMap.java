/*
 * Entry table keyed by lower-cased name, so lookups ignore case while the LinkedHashMap base keeps
 * insertion order.
 */
package unnamed;

import java.util.LinkedHashMap;

final class CaseInsensitiveMap extends LinkedHashMap<String, ZipEntryHeader> {
	private static final long serialVersionUID = -4412796553514902113L;
	final ZipReader owner;

	CaseInsensitiveMap(ZipReader owner) {
		this.owner = owner;
	}

	@Override
	public final ZipEntryHeader put(String key, ZipEntryHeader value) {
		return super.put(key.toLowerCase(), value);
	}

	@Override
	public final ZipEntryHeader get(Object key) {
		// A non-String key throws ClassCastException.
		return super.get(((String) key).toLowerCase());
	}
}
