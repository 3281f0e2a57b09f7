package coustom.unity.sqliteutils;

import java.util.List;

/**
 * 基础Dao接口
 * 
 * 
 * @param <T>
 *            注意:String类型的值请使用单引号,例如 name='abc'
 */
public interface IBaseDao<T> {

	/**
	 * 当数据改变时请调用此方法
	 */
	public void updateTable();

	/**
	 * 插入
	 * 
	 * @param entity
	 * @return 插入行数
	 */
	public long insert(T entity);

	/**
	 * 批量操作
	 * 
	 * @param list
	 * @return
	 */
	public boolean batchInsert(List<T> list);

	/**
	 * 更新列表记录
	 * 
	 * @param entity
	 * @param whereClause
	 * @param whereArgs
	 * @return 修改行数
	 */
	public int update(T entity, String whereClause, String... whereArgs);

	/**
	 * 删除列表记录
	 * 
	 * @param whereClause
	 * @param whereArgs
	 * @return 删除行数
	 */
	public int delete(String whereClause, String... whereArgs);

	/**
	 * 删除所有
	 * 
	 * @return
	 */
	public boolean deleteAll();

	/**
	 * 创建表
	 */
	public void createTable();

	/**
	 * 删除表
	 */
	public void deleteTable();

	/**
	 * 查询所有数据
	 * 
	 * @return
	 */
	public List<T> queryAll();

	/**
	 * 查询记录
	 * 
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param orderBy
	 * @return
	 */
	public List<T> query(String[] columns, String selection,
			String[] selectionArgs, String orderBy);

	/**
	 * 查询记录
	 * 
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @return
	 */
	public List<T> query(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy);

	/**
	 * 执行查询
	 * 
	 * @param sql
	 * @param selectionArgs
	 * @return
	 */
	public List<T> query(String sql, String[] selectionArgs);

	/**
	 * 分页查询
	 * 
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param orderBy
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public PagingList<T> pagingQuery(String[] columns, String selection,
			String[] selectionArgs, String orderBy, int pageIndex, int pageSize);

	/**
	 * 分页查询
	 * 
	 * @param selection
	 * @param selectionArgs
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public PagingList<T> pagingQuery( String selection,
			String[] selectionArgs, int pageIndex, int pageSize);

	/**
	 * 分页查询
	 * 
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public PagingList<T> pagingQuery(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, int pageIndex, int pageSize);

	/**
	 * 查询第一条记录
	 * 
	 * @return
	 */
	public T queryFirstRecord(String[] columns, String selection,
			String... selectionArgs);

	/**
	 * 查询第一条记录
	 * 
	 * @return
	 */
	public T queryFirstRecord(String sql, String... selectionArgs);

	/**
	 * 执行SQL语句
	 * 
	 * @param sql
	 * @param bindArgs
	 * @return
	 */
	public boolean execSQL(String sql, Object... bindArgs);

	/**
	 * 执行查询语句
	 * 
	 * @param sql
	 * @param selectionArgs
	 * @return
	 */
	public List<ResultSet> execQuerySQL(String sql, String... selectionArgs);
}
