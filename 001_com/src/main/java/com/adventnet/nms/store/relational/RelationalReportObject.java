package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.poll.ReportObject;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * The scheduled report generators of the poller, one row each in ReportObject: the report's class
 * name, the time it is next due (TIMEVAL) and the serialized ReportObject (DATA).
 */
public class RelationalReportObject {
    private RelationalAPI relapi;

    public RelationalReportObject() {
        relapi = NmsUtil.relapi;
    }

    private PreparedStatement prepare(String sql) throws UserTransactionException {
        try {
            return relapi.getPreparedStatement(sql);
        } catch (NmsStorageException e) {
            throw new UserTransactionException(e.getMessage(), e);
        }
    }

    private static void close(PreparedStatement ps) {
        try {
            ps.close();
        } catch (SQLException ignore) {
        }
    }

    public void addReportObject(ReportObject report) throws UserTransactionException {
        PreparedStatement ps = prepare("insert into ReportObject (CLASSNAME, TIMEVAL, DATA) values (?, ?, ?)");
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bout);
            out.writeObject(report);
            out.close();
            ps.setString(1, report.getClassName());
            ps.setLong(2, report.getTimeVal());
            ps.setBytes(3, bout.toByteArray());
            ps.executeUpdate();
        } catch (Exception e) {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while storing the report object ") + report.getClassName(), e);
        } finally {
            close(ps);
        }
    }

    /** The report of the class, or null when there is none. */
    public ReportObject getReportObject(String className) throws UserTransactionException {
        PreparedStatement ps = prepare("select DATA, TIMEVAL from ReportObject where CLASSNAME = ?");
        try {
            ps.setString(1, className);
            ResultSet rs = ps.executeQuery();
            ReportObject report = null;
            if (rs.next()) {
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(rs.getBytes(1)));
                report = (ReportObject) in.readObject();
                in.close();
                report.setTimeVal(rs.getLong(2));
            }
            rs.close();
            return report;
        } catch (Exception e) {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while reading the report object ") + className, e);
            return null;
        } finally {
            close(ps);
        }
    }

    public void deleteReportObject(String className) throws UserTransactionException {
        PreparedStatement ps = prepare("delete from ReportObject where CLASSNAME = ?");
        try {
            ps.setString(1, className);
            ps.executeUpdate();
        } catch (SQLException e) {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while deleting the report object ") + className, e);
        } finally {
            close(ps);
        }
    }

    public void deleteAllReportObjects() {
        try {
            relapi.execute("delete from ReportObject");
        } catch (Exception e) {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while deleting the report objects "), e);
        }
    }

    public void updateTimeVal(long timeVal, String className) throws UserTransactionException {
        PreparedStatement ps = prepare("update ReportObject set TIMEVAL = ? where CLASSNAME = ?");
        try {
            ps.setLong(1, timeVal);
            ps.setString(2, className);
            ps.executeUpdate();
        } catch (SQLException e) {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while updating the report object ") + className, e);
        } finally {
            close(ps);
        }
    }

    /** [Long time, String class name] of the report due first, or null when none is scheduled. */
    public Vector getNextReportGenClass() throws UserTransactionException {
        PreparedStatement ps = prepare("select TIMEVAL, CLASSNAME from ReportObject where TIMEVAL > ? order by TIMEVAL");
        try {
            ps.setLong(1, 0L);
            ResultSet rs = ps.executeQuery();
            Vector next = null;
            if (rs.next()) {
                next = new Vector(2);
                next.addElement(Long.valueOf(rs.getLong(1)));
                next.addElement(rs.getString(2));
            }
            rs.close();
            return next;
        } catch (SQLException e) {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while reading the next report "), e);
            return null;
        } finally {
            close(ps);
        }
    }
}
