/*
 * Runs a caller's callback inside one SQLite transaction on the DbSqlite database, committing only
 * when the callback returns without throwing.
 */
package coustom.unity.sqliteutils;

import android.database.sqlite.SQLiteDatabase;

public class DBTransaction {

    private DBTransaction() {
    }

    public static void transact(DbSqlite db, DBTransactionInterface transaction) {
        if (transaction != null) {
            SQLiteDatabase database = db.getSQLiteDatabase();
            database.beginTransaction();
            try {
                transaction.onTransact();
                // 标记事物已完成，可以提交
                database.setTransactionSuccessful();
            } finally {
                // If onTransact threw, the success mark was never set, so ending here rolls back
                // and the exception still propagates.
                database.endTransaction();
            }
        }
    }

    public interface DBTransactionInterface {

        void onTransact();

    }

}
