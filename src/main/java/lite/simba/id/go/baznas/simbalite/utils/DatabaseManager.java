/*
 * Opens the local SQLite file simbalite_orm.db through ORMLite, builds the bank-account table when
 * the file is first created, and hands out one cached DAO for that table.
 */
package lite.simba.id.go.baznas.simbalite.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/** The app's ORMLite database: the bank-account table. */
public class DatabaseManager extends OrmLiteSqliteOpenHelper {

    private Dao<TableRekBank, Integer> tableRekBankDao;

    public DatabaseManager(Context context) {
        // Schema version 1; a higher number here makes the helper call onUpgrade on installs that
        // already have the file.
        super(context, "simbalite_orm.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, TableRekBank.class);
        } catch (SQLException e) {
            // A failed table creation is rethrown unchecked, because onCreate cannot throw
            // SQLException.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    public Dao<TableRekBank, Integer> getTableRakBankDAO() throws SQLException {
        // Built on the first call and reused on every later one.
        if (tableRekBankDao == null) {
            tableRekBankDao = getDao(TableRekBank.class);
        }
        return tableRekBankDao;
    }
}
