/*
 * Maps one annotated entity class to one SQLite table. The constructor reads the table name from
 * @Table and collects the public fields marked @Table.Column; toValues turns an entity into
 * ContentValues for inserts and updates, and toEntity and toList turn cursor rows back into
 * entities. Every operation gets its database through db(), so the shared DbSqlite connection is
 * opened on demand and reopened after a close. updateTable is the schema entry point: it creates
 * the table when absent or adds the columns it lacks.
 */
package coustom.unity.sqliteutils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 通用Dao：按实体类的 @Table / @Table.Column 注解读写表
 */
public class GenericDao<T> implements IBaseDao<T> {
    private final DbSqlite mDb;
    private final Class<?> mClazz;
    private final String mTableName;
    /**
     * The same field list drives writing, reading and CREATE TABLE, so its order is the column
     * order of a created table.
     */
    private final List<Field> mFields = new ArrayList<>();

    public GenericDao(DbSqlite db, Class<?> clazz) {
        mDb = db;
        mClazz = clazz;
        // A class without @Table makes getAnnotation return null and this line throw
        // NullPointerException.
        mTableName = clazz.getAnnotation(Table.class).name();
        // getFields returns only public fields, inherited ones included, in no guaranteed order;
        // non-public annotated fields are never mapped.
        for (Field field : clazz.getFields()) {
            if (field.isAnnotationPresent(Table.Column.class)) {
                mFields.add(field);
            }
        }
    }

    private SQLiteDatabase db() {
        return mDb.getSQLiteDatabase();
    }

    private static Table.Column column(Field field) {
        return field.getAnnotation(Table.Column.class);
    }

    /**
     * 字段按其Java类型写入，而不是按声明的列类型
     */
    private ContentValues toValues(Object entity) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : mFields) {
                String name = column(field).name();
                Object value = field.get(entity);
                if (value == null) {
                    // A null primary key is left out so SQLite assigns the value, which for an
                    // INTEGER PRIMARY KEY is a new rowid; other null fields are written as SQL
                    // NULL.
                    if (!column(field).isPrimaryKey()) {
                        values.putNull(name);
                    }
                } else if (value instanceof Integer) {
                    values.put(name, (Integer) value);
                } else if (value instanceof Long) {
                    values.put(name, (Long) value);
                } else if (value instanceof Double) {
                    values.put(name, (Double) value);
                } else if (value instanceof Float) {
                    values.put(name, (Float) value);
                } else if (value instanceof Boolean) {
                    // SQLite stores booleans as 1 or 0, which toEntity reads back with getInt !=
                    // 0.
                    values.put(name, (Boolean) value);
                } else {
                    // Any other type, such as an enum, is stored as its toString text; toEntity
                    // reads back only String, numeric and boolean fields, so such fields keep
                    // their initial value on read.
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /**
     * 由无参构造创建实体，未映射的字段保持初始值
     */
    @SuppressWarnings("unchecked")
    private T toEntity(Cursor cursor) {
        try {
            // Needs an accessible no-argument constructor; otherwise the reflective call throws
            // and is rethrown as IllegalStateException.
            Object entity = mClazz.getDeclaredConstructor().newInstance();
            for (Field field : mFields) {
                int index = cursor.getColumnIndex(column(field).name());
                // Columns absent from the cursor, as when a query selected only some columns,
                // leave the field at its constructor value.
                if (index < 0) {
                    continue;
                }
                Class<?> type = field.getType();
                if (cursor.isNull(index)) {
                    // A NULL cell cannot go into a primitive, so primitives keep their constructor
                    // value, such as 0 or false.
                    if (!type.isPrimitive()) {
                        field.set(entity, null);
                    }
                } else if (type == String.class) {
                    field.set(entity, cursor.getString(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(entity, cursor.getLong(index));
                } else if (type == int.class || type == Integer.class) {
                    field.set(entity, cursor.getInt(index));
                } else if (type == double.class || type == Double.class) {
                    field.set(entity, cursor.getDouble(index));
                } else if (type == float.class || type == Float.class) {
                    field.set(entity, cursor.getFloat(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(entity, cursor.getInt(index) != 0);
                }
            }
            return (T) entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private List<T> toList(Cursor cursor) {
        List<T> list = new ArrayList<>();
        try {
            // Reads every row from the cursor's current position; the finally closes the cursor
            // even if mapping a row throws.
            while (cursor.moveToNext()) {
                list.add(toEntity(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * 调用方传入的是 where 子句（可能带 order by），空串表示全部
     */
    private String selectSql(String where) {
        // Traced: "" or null gives "SELECT * FROM t"; "age > ?" gives "SELECT * FROM t WHERE age >
        // ?"; "order by id" in any case is appended without WHERE.
        String sql = "SELECT * FROM " + mTableName;
        if (where == null || where.trim().isEmpty()) {
            return sql;
        }
        String trimmed = where.trim();
        return trimmed.toLowerCase(Locale.ROOT).startsWith("order by")
                ? sql + " " + trimmed : sql + " WHERE " + trimmed;
    }

    @Override
    public void updateTable() {
        Set<String> existing = new HashSet<>();
        Cursor cursor = db().rawQuery("PRAGMA table_info(" + mTableName + ")", null);
        try {
            while (cursor.moveToNext()) {
                // Lowercased because SQLite matches column names case-insensitively, so Name and
                // name count as one column.
                existing.add(cursor.getString(cursor.getColumnIndex("name")).toLowerCase(Locale.ROOT));
            }
        } finally {
            cursor.close();
        }
        if (existing.isEmpty()) {
            createTable();
            return;
        }
        for (Field field : mFields) {
            Table.Column column = column(field);
            if (!existing.contains(column.name().toLowerCase(Locale.ROOT))) {
                // Added columns get only name and type, so PRIMARY KEY and NOT NULL from the
                // annotation are not applied here; columns no longer mapped by the class are kept.
                db().execSQL("ALTER TABLE " + mTableName + " ADD COLUMN " + column.name() + " " + column.type());
            }
        }
    }

    @Override
    public long insert(T entity) {
        // SQLiteDatabase.insert returns the new row id, or -1 on failure instead of throwing.
        return db().insert(mTableName, null, toValues(entity));
    }

    @Override
    public boolean batchInsert(final List<T> list) {
        try {
            DBTransaction.transact(mDb, new DBTransaction.DBTransactionInterface() {
                @Override
                public void onTransact() {
                    for (T entity : list) {
                        // insertOrThrow makes a failing row throw SQLException out of onTransact
                        // instead of returning -1.
                        db().insertOrThrow(mTableName, null, toValues(entity));
                    }
                }
            });
            return true;
        } catch (android.database.SQLException e) {
            // Reached only when an android.database.SQLException escapes transact; other
            // exceptions reach the caller.
            return false;
        }
    }

    @Override
    public int update(T entity, String whereClause, String... whereArgs) {
        // Every mapped field is written, so null fields other than the primary key overwrite
        // stored values with NULL, while a null primary key is left unchanged.
        return db().update(mTableName, toValues(entity), whereClause, whereArgs);
    }

    @Override
    public int delete(String whereClause, String... whereArgs) {
        return db().delete(mTableName, whereClause, whereArgs);
    }

    @Override
    public boolean deleteAll() {
        // The deleted row count is discarded, so true is returned whether or not rows existed.
        db().delete(mTableName, null, null);
        return true;
    }

    @Override
    public void createTable() {
        // With fields id (INTEGER, primary key) and title (TEXT, isNull false) this builds "CREATE
        // TABLE IF NOT EXISTS t (id INTEGER PRIMARY KEY, title TEXT NOT NULL)".
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(mTableName).append(" (");
        for (int i = 0; i < mFields.size(); i++) {
            Table.Column column = column(mFields.get(i));
            sql.append(i == 0 ? "" : ", ").append(column.name()).append(' ').append(column.type());
            // PRIMARY KEY takes precedence, so isNull is not consulted for a primary key column.
            if (column.isPrimaryKey()) {
                sql.append(" PRIMARY KEY");
            } else if (!column.isNull()) {
                sql.append(" NOT NULL");
            }
        }
        db().execSQL(sql.append(')').toString());
    }

    @Override
    public void deleteTable() {
        db().execSQL("DROP TABLE IF EXISTS " + mTableName);
    }

    @Override
    public List<T> queryAll() {
        return query("", null);
    }

    @Override
    public List<T> query(String[] columns, String selection, String[] selectionArgs, String orderBy) {
        return query(columns, selection, selectionArgs, null, null, orderBy);
    }

    @Override
    public List<T> query(String[] columns, String selection, String[] selectionArgs,
                         String groupBy, String having, String orderBy) {
        return toList(db().query(mTableName, columns, selection, selectionArgs, groupBy, having, orderBy));
    }

    @Override
    public List<T> query(String sql, String[] selectionArgs) {
        // Unlike rawQuery, the first argument is only a where clause or an ORDER BY tail, which
        // selectSql wraps into a full SELECT.
        return toList(db().rawQuery(selectSql(sql), selectionArgs));
    }

    @Override
    public PagingList<T> pagingQuery(String[] columns, String selection, String[] selectionArgs,
                                     String orderBy, int pageIndex, int pageSize) {
        return pagingQuery(columns, selection, selectionArgs, null, null, orderBy, pageIndex, pageSize);
    }

    @Override
    public PagingList<T> pagingQuery(String selection, String[] selectionArgs, int pageIndex, int pageSize) {
        return pagingQuery(null, selection, selectionArgs, null, null, null, pageIndex, pageSize);
    }

    @Override
    public PagingList<T> pagingQuery(String[] columns, String selection, String[] selectionArgs,
                                     String groupBy, String having, String orderBy,
                                     int pageIndex, int pageSize) {
        // This first query over all matching rows only supplies the total count and is closed
        // before the page is read.
        Cursor all = db().query(mTableName, columns, selection, selectionArgs, groupBy, having, orderBy);
        int total = all.getCount();
        all.close();
        PagingList<T> page = new PagingList<>(pageIndex, pageSize, total);
        // pageIndex is zero-based in SQLite's "offset,count" form: pageIndex 2 and pageSize 10
        // give "20,10", rows 21 to 30.
        String limit = pageIndex * pageSize + "," + pageSize;
        page.addAll(toList(db().query(mTableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit)));
        return page;
    }

    @Override
    public T queryFirstRecord(String[] columns, String selection, String... selectionArgs) {
        // LIMIT "1" returns at most one row; null when nothing matches.
        List<T> list = toList(db().query(mTableName, columns, selection, selectionArgs, null, null, null, "1"));
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public T queryFirstRecord(String sql, String... selectionArgs) {
        List<T> list = query(sql, selectionArgs);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public boolean execSQL(String sql, Object... bindArgs) {
        // The two-argument execSQL does not accept null bind arguments, so null becomes an empty
        // array; true is returned whenever no exception is thrown.
        db().execSQL(sql, bindArgs == null ? new Object[0] : bindArgs);
        return true;
    }

    @Override
    public List<ResultSet> execQuerySQL(String sql, String... selectionArgs) {
        List<ResultSet> list = new ArrayList<>();
        Cursor cursor = db().rawQuery(sql, selectionArgs);
        try {
            while (cursor.moveToNext()) {
                ResultSet row = new ResultSet();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Every column is read as text, so numbers arrive as strings and NULL as null;
                    // a repeated column name keeps the last value.
                    row.setValue(cursor.getColumnName(i), cursor.getString(i));
                }
                list.add(row);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
