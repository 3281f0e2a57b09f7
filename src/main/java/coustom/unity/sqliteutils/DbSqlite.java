/*
 * Holds one lazily opened SQLiteDatabase, opened either by name through the Context or from an
 * explicit file path. getSQLiteDatabase opens it on first use and again after it was closed, and
 * closeDB closes it and clears the reference so the next call reopens it.
 */
package coustom.unity.sqliteutils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库连接
 */
public class DbSqlite {
    private final Context mContext;
    private final String mDbName;
    private final String mDbPath;
    private final int mMode;
    private SQLiteDatabase mSQLiteDatabase;

    /**
     * 打开或创建应用的数据库
     */
    public DbSqlite(Context context, String dbName, int mode) {
        mContext = context;
        mDbName = dbName;
        // A null path is what makes getSQLiteDatabase choose the Context-based open with mDbName
        // and mMode.
        mDbPath = null;
        mMode = mode;
    }

    /**
     * 打开指定路径的数据库文件
     */
    public DbSqlite(Context context, String dbPath) {
        mContext = context;
        mDbName = null;
        mDbPath = dbPath;
        // The mode plays no part on this path; the file is opened or created at dbPath directly.
        mMode = 0;
    }

    public SQLiteDatabase getSQLiteDatabase() {
        if (mSQLiteDatabase == null || !mSQLiteDatabase.isOpen()) {
            mSQLiteDatabase = mDbPath != null
                    ? SQLiteDatabase.openOrCreateDatabase(mDbPath, null)
                    : mContext.openOrCreateDatabase(mDbName, mMode, null);
        }
        return mSQLiteDatabase;
    }

    public void closeDB() {
        if (mSQLiteDatabase != null && mSQLiteDatabase.isOpen()) {
            mSQLiteDatabase.close();
        }
        mSQLiteDatabase = null;
    }
}
