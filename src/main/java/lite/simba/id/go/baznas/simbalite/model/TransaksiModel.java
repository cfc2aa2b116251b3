/*
 * Carries one transaction for display or printing: the office's name and phone numbers beside the
 * transaction's date, time, amil, id, NPWZ, donor name, type, channel, total and BSZ value. Every
 * value is set once in the constructor and only read afterwards.
 */
package lite.simba.id.go.baznas.simbalite.model;

/** One cash-in transaction of the list: the login's office contacts and the server's fields. */
public class TransaksiModel {
    /**
     * All thirteen values stay strings as received; date and time are separate, and total is not
     * parsed, so formatting or arithmetic on it is up to the reader.
     */
    private String lembaga, telp, hp, date, time, amil, trans_id, npwz, nama, jenis, via, total, bsz;

    /**
     * Arguments must come in exactly this order; since all thirteen are strings, the compiler
     * cannot catch two swapped values such as telp and hp.
     */
    public TransaksiModel(String lembaga, String telp, String hp, String date, String time, String amil,
                          String trans_id, String npwz, String nama, String jenis, String via, String total,
                          String bsz) {
        this.lembaga = lembaga;
        this.telp = telp;
        this.hp = hp;
        this.date = date;
        this.time = time;
        this.amil = amil;
        this.trans_id = trans_id;
        this.npwz = npwz;
        this.nama = nama;
        this.jenis = jenis;
        this.via = via;
        this.total = total;
        this.bsz = bsz;
    }

    public String getLembaga() {
        return lembaga;
    }

    public String getTelp() {
        return telp;
    }

    public String getHp() {
        return hp;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getAmil() {
        return amil;
    }

    public String getTrans_id() {
        return trans_id;
    }

    public String getNpwz() {
        return npwz;
    }

    public String getNama() {
        return nama;
    }

    public String getJenis() {
        return jenis;
    }

    public String getVia() {
        return via;
    }

    public String getTotal() {
        return total;
    }

    public String getBsz() {
        return bsz;
    }
}
