/*
 * Bulk insert for beans of one table. All rows go into the database in a single transaction
 * through the package-private BaseDbBean hooks.
 */
package db.utils;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class DBUtils {

    /**
     * Inserts every bean in one transaction; each inserted row is reported to the table's
     * listeners as type 1 once the transaction is committed.
     */
    public static void insertAll(List<? extends BaseDbBean> beans) {
        if (beans == null || beans.size() == 0) {
            return;
        }
        // Only the first bean's class gets its table ensured. Beans of other classes need their
        // table to exist already.
        SQLiteDatabase db = BaseDbBean.openTable(beans.get(0).getClass());
        db.beginTransaction();
        try {
            for (BaseDbBean bean : beans) {
                // A failed row leaves its _id at -1 while the rest still go in, and the
                // transaction is still committed.
                bean.insertRow(db);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Listeners are told only after endTransaction, so they never hear of rows still inside an
        // open transaction.
        for (BaseDbBean bean : beans) {
            if (bean._id != -1) {
                BaseDbBean.notifyChange(BaseDbBean.getTableName(bean.getClass()), BaseDbBean.TYPE_INSERT, bean);
            }
        }
    }
}
