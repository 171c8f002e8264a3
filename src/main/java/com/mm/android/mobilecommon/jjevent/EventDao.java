/*
 * Reads, writes and deletes stored report events in the EventBean table through an ORMLite DAO
 * taken from the shared EventDbHelper. EventStore forwards to each method. SQL errors are printed
 * and absorbed, so callers get an empty list, a false result or no deletion rather than an
 * exception.
 */
package com.mm.android.mobilecommon.jjevent;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;


class EventDao extends BaseDao<EventBean> {

    public EventDao(Context context) {
        super(context);
        helper = EventDbHelper.getInstance(this.context);
    }

    public Dao<EventBean,Integer> getEventDao() throws SQLException {
        return helper.getDao(EventBean.class);
    }

    /**
     * Returns at most count rows whose groupType equals the given group, oldest id first; on a SQL
     * error it returns an empty list, not null.
     */
    public List<EventBean> queryEvents(long count, String grouop) {

        List<EventBean> list ;
        try {
            QueryBuilder<EventBean, Integer> qb = getEventDao().queryBuilder();
            qb.orderBy("id",true).limit(count).where().eq("groupType",grouop);
            list = qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Deletes rows whose time column is less than the given value; EventStore passes a millisecond
     * timestamp as a string.
     */
    public void deleteBefore(String message) {
        try {
            DeleteBuilder db = getEventDao().deleteBuilder();
            db.where().lt("time",message);
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

     /**
      * Returns false whenever the first insert fails, even if the table rebuild below then stores
      * the event.
      */
     public boolean saveEvent(EventBean eventBean)  {
        boolean res =true ;
        try {
            getEventDao().create(eventBean);
            EventLog.debug  ("JJEvent-->","save to db success-->" + eventBean.toString());
        } catch (SQLException e) {
            e.printStackTrace();
            res = false ;
            // ORMLite wraps the SQLite error, so its text is looked for along the causes.
            Throwable cause = e;
            // Stops at the first cause whose message mentions a missing column, or at the deepest
            // cause.
            while (cause.getCause() != null && !String.valueOf(cause.getMessage()).contains("no column named")) {
                cause = cause.getCause();
            }
            if(String.valueOf(cause.getMessage()).contains("no column named")){
                try {
                    // Dropping and recreating the table discards every stored event so that the
                    // schema matches EventBean again; the insert is then retried once.
                    TableUtils.dropTable(helper.getConnectionSource(),EventBean.class,true);
                    TableUtils.createTable(helper.getConnectionSource(),EventBean.class);
                    EventLog.debug("JJEvent-->","has no column named,so dropTable");
                    getEventDao().create(eventBean);
                    EventLog.debug("JJEvent-->","reload : save to db success-->");
                } catch (SQLException sq) {
                    sq.printStackTrace();
                }
            }
        }
        return res;
    };

    public void deleteEvents(List<EventBean> list) {
        if(list == null || list.size() == 0){
            return;
        }

        // Collects the ids so the whole batch is removed by a single DELETE with an IN clause.
        List<Long>  ids = new ArrayList<>();
        try {
            for (EventBean bean : list) {
                ids.add(bean.getId());
            }

            DeleteBuilder<EventBean, Integer> deleteBuilder = getEventDao().deleteBuilder();
            deleteBuilder.where().in("id",ids);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
