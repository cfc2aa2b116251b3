package lite.simba.id.go.baznas.simbalite.model;

/** One muzaki (donor) row of the Istana list: built in, or from the server's "muzaki" array. */
public class MuzakiIstanaModel extends MuzakiModel {

    public MuzakiIstanaModel(String nama_muzaki, String date_reg, String reg_no, String npwz, String email, String hp) {
        super(nama_muzaki, date_reg, reg_no, npwz, email, hp);
    }
}
