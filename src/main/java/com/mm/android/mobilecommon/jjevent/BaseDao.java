package com.mm.android.mobilecommon.jjevent;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * Base of the event DAOs: the context they were made with and the helper that opens the database.
 */
abstract class BaseDao<T> {
    protected Context context;
    protected OrmLiteSqliteOpenHelper helper;

    public BaseDao(Context context) {
        this.context = context;
    }
}
