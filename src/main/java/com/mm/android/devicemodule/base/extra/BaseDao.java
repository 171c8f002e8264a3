package com.mm.android.devicemodule.base.extra;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.mm.android.logic.db.DatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The rows of one table of the device modules' database (DatabaseHelper). Query errors give an
 * empty answer.
 */
public abstract class BaseDao<T> {
    protected DatabaseHelper databaseHelper;

    public BaseDao(Context context) {
        databaseHelper = DatabaseHelper.getHelper(context);
    }

    public abstract Dao<T, Integer> getDao() throws SQLException;

    public List<T> queryByField(String field, Object value) {
        try {
            return getDao().queryForEq(field, value);
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * The first row whose fields equal the template's set fields, or null.
     */
    public T queryOne(T template) {
        try {
            List<T> rows = getDao().queryForMatching(template);
            return rows.isEmpty() ? null : rows.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean update(T row) {
        try {
            return getDao().update(row) == 1;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }
}
