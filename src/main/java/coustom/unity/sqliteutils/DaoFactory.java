package coustom.unity.sqliteutils;

/**
 * Dao工具类
 * 
 * 
 */
public class DaoFactory {
	
	
	/**
	 * 创建Dao
	 * @param db DbSqlite实例 
	 * @param clazz 实体类.class
	 * @return IBaseDao实例 
	 */
	public static <T> IBaseDao<T> createGenericDao(DbSqlite db, Class<?> clazz) {

		// Nothing ties T to clazz, so callers must pass the matching entity class.
		return new GenericDao<T>(db, clazz);
	}

}
