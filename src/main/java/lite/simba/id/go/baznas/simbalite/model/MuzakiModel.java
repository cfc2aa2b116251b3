/*
 * Holds one donor row as six strings passed straight from the constructor to the getters, with no
 * parsing or checks, so dates and numbers stay in whatever text form the caller supplied. No field
 * can change after construction, and MuzakiIstanaModel reuses the class as it is through its
 * constructor.
 */
package lite.simba.id.go.baznas.simbalite.model;

/** One muzaki (donor) row of the list: name, registration date and number, NPWZ, e-mail and phone. */
public class MuzakiModel {

    private String nama_muzaki, date_reg, reg_no, npwz, email, hp;

    public MuzakiModel(String nama_muzaki, String date_reg, String reg_no, String npwz, String email, String hp) {
        this.nama_muzaki = nama_muzaki;
        this.date_reg = date_reg;
        this.reg_no = reg_no;
        this.npwz = npwz;
        this.email = email;
        this.hp = hp;
    }

    public String getNama_muzaki() {
        return nama_muzaki;
    }

    public String getDate_reg() {
        return date_reg;
    }

    public String getReg_no() {
        return reg_no;
    }

    public String getNpwz() {
        return npwz;
    }

    public String getEmail() {
        return email;
    }

    public String getHp() {
        return hp;
    }
}
