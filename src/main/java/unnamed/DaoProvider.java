/*
 * Keeps one provider per name in a static map and hands out DAOs through that provider's
 * DaoManager. init must run before getDao, which returns null until then; calling init again
 * replaces the manager along with its cached DAOs.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;

public final class DaoProvider {

	public static HashMap<String, DaoProvider> instances = new HashMap<String, DaoProvider>();

	private Context context;

	public DaoManager daoManager;

	private String name;

	public static DaoProvider getInstance(String name) {
		DaoProvider database = DaoProvider.instances.get(name);
		if (database == null) {
			database = new DaoProvider(name);
			DaoProvider.instances.put(name, database);
		}
		return database;
	}

	private DaoProvider(String name) {
		this.name = name;
	}

	public final void init(Context context) {
		this.context = context;
		this.daoManager = new DaoManager(this.name, context);
	}

	public final BaseDao getDao(Class daoClass) {
		if (this.daoManager != null) {
			return this.daoManager.getDao(daoClass);
		} else {
			return null;
		}
	}

}
