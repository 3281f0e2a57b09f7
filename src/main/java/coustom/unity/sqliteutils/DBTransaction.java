package coustom.unity.sqliteutils;

import android.database.sqlite.SQLiteDatabase;

public class DBTransaction {

    private DBTransaction() {
    }

    public static void transact(DbSqlite db, DBTransactionInterface dbti) {
        // A null callback opens no transaction.
        if (dbti != null) {
            SQLiteDatabase sdb = db.getSQLiteDatabase();
            sdb.beginTransaction();
            try {
                // If this throws, success is never marked, so endTransaction rolls back.
                dbti.onTransact();
                // 标记事物已完成，可以提交
                sdb.setTransactionSuccessful();
            } finally {
                sdb.endTransaction();
            }
        }
    }

    public interface DBTransactionInterface {

        void onTransact();

    }

}
