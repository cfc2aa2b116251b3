/*
 * Wraps ORMLite access to the TableRekBank table through a DatabaseManager helper. init creates
 * one shared instance, which getInstance returns, and getInstance gives null until init has run.
 * The constructor is public as well, so other instances with their own helper can exist. Reads are
 * ordered by id_rekbank ascending and return null when the query throws. Writes print any
 * exception and return normally, so callers cannot tell that a write failed.
 */
package lite.simba.id.go.baznas.simbalite.adapter;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.util.List;

import lite.simba.id.go.baznas.simbalite.utils.DatabaseManager;
import lite.simba.id.go.baznas.simbalite.utils.TableRekBank;

public class TableRekBankAdapter {

    private static TableRekBankAdapter instance;
    private DatabaseManager helper;
    private Dao dao;


    /**
     * Only the first call creates the instance; later contexts are ignored.
     */
    public static void init(Context context){
        if(instance==null){
            instance=new TableRekBankAdapter(context);
        }
    }

    public static TableRekBankAdapter getInstance(){
        return instance;
    }

    public TableRekBankAdapter(Context context){
        helper = new DatabaseManager(context);
    }
    private DatabaseManager getHelper() {
        return helper;
    }

    /**
     * Returns every row in ascending id_rekbank order, or null rather than an empty list if the
     * query fails.
     */
    public List<TableRekBank> getAllData() {
        List<TableRekBank> TableRekBankList = null;
        try {
            TableRekBankList = getHelper().getTableRakBankDAO().queryBuilder().orderBy("id_rekbank", true).query();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return TableRekBankList;
    }

    /**
     * Filters on column key equal to value and orders by id_rekbank. A failed query returns null.
     */
    public List<TableRekBank> getDatabyCondition(String key, Object value){
        List<TableRekBank> modelList = null;
        try {
            dao = getHelper().getTableRakBankDAO();
            QueryBuilder qb = dao.queryBuilder();
            qb.where().eq(key, value);
            qb.orderBy("id_rekbank", true);
            modelList = qb.query();
        } catch (Exception e){
            e.printStackTrace();
        }

        return modelList;
    }

    /**
     * Copies the given codes and flags onto MJ, then creates it as a new row; MJ keeps these
     * values even if the insert fails.
     */
    public void insertData(TableRekBank MJ, String province_code, String cities_code, String institution_types_code,
                           String institution_serial_no, String acc_level_1_code, String acc_level_2_code,
                           String acc_level_3_code, String acc_level_4_code, String acc_level_5_code, String acc_level_5_name,
                           String is_removed, String date_registered) {
        try {
            MJ.setProvinces_code(province_code);
            MJ.setCities_code(cities_code);
            MJ.setInstitution_serial_no(institution_serial_no);
            MJ.setInstitution_types_code(institution_types_code);
            MJ.setAcc_level_1_code(acc_level_1_code);
            MJ.setAcc_level_2_code(acc_level_2_code);
            MJ.setAcc_level_3_code(acc_level_3_code);
            MJ.setAcc_level_4_code(acc_level_4_code);
            MJ.setAcc_level_5_code(acc_level_5_code);
            MJ.setAcc_level_5_name(acc_level_5_name);
            MJ.setIs_removed(is_removed);
            MJ.setDate_registered(date_registered);
            getHelper().getTableRakBankDAO().create(MJ);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets column key to value on every row whose where column equals compairValue. It replaces
     * the helper field with one from OpenHelperManager, so later calls through getHelper use that
     * helper.
     */
    public void updatePartial(Context context, String key, Object value, String where, Object compairValue) {
        try {
            helper = OpenHelperManager.getHelper(context, DatabaseManager.class);
            dao = helper.getDao(TableRekBank.class);
            UpdateBuilder ub = dao.updateBuilder();
            ub.where().eq(where, compairValue);
            ub.updateColumnValue(key, value);
            ub.update();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Loads all rows first and then deletes that list, so rows added between the two calls are not
     * removed.
     */
    public void deleteAll(){
        try {
            List<TableRekBank> MJ = getHelper().getTableRakBankDAO().queryForAll();
            getHelper().getTableRakBankDAO().delete(MJ);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
