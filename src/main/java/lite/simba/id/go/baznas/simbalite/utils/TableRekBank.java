package lite.simba.id.go.baznas.simbalite.utils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** One bank account of the chart of accounts, a row of the local table used by TableRekBankAdapter. */
@DatabaseTable(tableName = "table_rek_bank")
public class TableRekBank {

    /**
     * ORMLite fills this key when a row is created, so a new object holds 0 here, and no setter
     * exists for it.
     */
    @DatabaseField(generatedId = true)
    private int id_rekbank;
    /**
     * Each column takes its name from its field, since no columnName is given.
     */
    @DatabaseField
    private String provinces_code;
    @DatabaseField
    private String cities_code;
    @DatabaseField
    private String institution_types_code;
    @DatabaseField
    private String institution_serial_no;
    /**
     * Levels 1 to 5 of the account code are kept as five separate string columns, one per level.
     */
    @DatabaseField
    private String acc_level_1_code;
    @DatabaseField
    private String acc_level_2_code;
    @DatabaseField
    private String acc_level_3_code;
    @DatabaseField
    private String acc_level_4_code;
    @DatabaseField
    private String acc_level_5_code;
    @DatabaseField
    private String acc_level_5_name;
    /**
     * Stored as text, not a boolean, so the flag holds whatever string the caller sets.
     */
    @DatabaseField
    private String is_removed;
    @DatabaseField
    private String date_registered;

    /**
     * Setters do no checks, and a value left unset is stored as null.
     */
    public void setProvinces_code(String provinces_code) {
        this.provinces_code = provinces_code;
    }

    public void setCities_code(String cities_code) {
        this.cities_code = cities_code;
    }

    public void setInstitution_types_code(String institution_types_code) {
        this.institution_types_code = institution_types_code;
    }

    public void setInstitution_serial_no(String institution_serial_no) {
        this.institution_serial_no = institution_serial_no;
    }

    public void setAcc_level_1_code(String acc_level_1_code) {
        this.acc_level_1_code = acc_level_1_code;
    }

    public void setAcc_level_2_code(String acc_level_2_code) {
        this.acc_level_2_code = acc_level_2_code;
    }

    public void setAcc_level_3_code(String acc_level_3_code) {
        this.acc_level_3_code = acc_level_3_code;
    }

    public void setAcc_level_4_code(String acc_level_4_code) {
        this.acc_level_4_code = acc_level_4_code;
    }

    public void setAcc_level_5_code(String acc_level_5_code) {
        this.acc_level_5_code = acc_level_5_code;
    }

    public void setAcc_level_5_name(String acc_level_5_name) {
        this.acc_level_5_name = acc_level_5_name;
    }

    public void setIs_removed(String is_removed) {
        this.is_removed = is_removed;
    }

    public void setDate_registered(String date_registered) {
        this.date_registered = date_registered;
    }
}
