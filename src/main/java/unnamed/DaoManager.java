/*
 * Caches one DAO per class, each built by reflection and initialised with the stored Context. The
 * constructor calls BookDatabaseHelper.getInstance first, so the schema is created or upgraded
 * before any DAO exists. close shuts every DAO's database handle.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;

public final class DaoManager {

	protected HashMap<Class, BaseDao> daos;

	protected Context context;

	protected String name;

	public DaoManager(String name, Context context) {
		this.name = name;
		this.context = context;
		this.daos = new HashMap<Class, BaseDao>();
		BookDatabaseHelper.getInstance(context);
	}

	/**
	 * Returns the cached DAO of the given class, creating it on first use.
	 */
	public final BaseDao getDao(Class daoClass) {
		BaseDao dao = this.daos.get(daoClass);
		if (dao == null) {
			try {
				// If this fails, the stack trace is printed, nothing is cached and null is
				// returned, so the next call tries again.
				dao = (BaseDao) daoClass.newInstance();
				if (dao != null) {
					dao.init(this.context);
					this.daos.put(daoClass, dao);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return dao;
	}

	public final void close() {
		if (daos != null) {
			for (BaseDao value : daos.values()) {
				try {
					if ((value.database != null) && value.database.isOpen()) {
						value.database.close();
						value.database = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		this.daos = null;
	}
}
