/*
 * Carries table changes from whatever thread wrote to the database to onDataChanged on the
 * handler's thread. BaseDbBean calls dispatch, which posts one Runnable per change.
 */
package db.utils;

import android.os.Handler;

/**
 * Listener for the rows of one table, registered with BaseDbBean.registerContentObserver. Changes
 * arrive on the thread of the handler given here. Types: 1 row inserted, 2 row deleted, 4 rows
 * deleted by a where clause, 5 row replaced; data is the bean that was written or deleted.
 */
public abstract class TableDataListener<T> {

    private Handler handler;

    public TableDataListener(Handler handler) {
        this.handler = handler;
    }

    public abstract void onDataChanged(int type, T data);

    /**
     * 通过 handler 把数据变化交给监听者
     */
    void dispatch(final int type, final Object data) {
        handler.post(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                // The cast is unchecked. An object of another class fails with ClassCastException
                // only when it reaches the subclass's typed method.
                onDataChanged(type, (T) data);
            }
        });
    }
}
