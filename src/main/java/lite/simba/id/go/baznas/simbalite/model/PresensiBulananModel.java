/*
 * Mutable holder of eight strings for one entry, filled by the constructor and then read or
 * replaced one value at a time; getters return stored values unchanged, nulls included, and
 * nothing is computed or checked.
 */
package lite.simba.id.go.baznas.simbalite.model;

public class PresensiBulananModel {
    private String no_presensi;
    private String date;
    /**
     * watch_in and watch_out are independent raw strings: the class never compares them, so an out
     * value earlier than the in value, or one left null, is accepted.
     */
    private String watch_in;
    private String watch_out;
    private String status_presensi;
    private String status_in;
    private String status_out;
    private String hari;

    /**
     * Eight positional String parameters in field order; because they share a type, passing
     * watch_out before watch_in, or status_in and status_out swapped, compiles and is stored
     * silently.
     */
    public PresensiBulananModel(String no_presensi, String date, String watch_in, String watch_out, String status_presensi, String status_in, String status_out, String hari) {
        this.no_presensi = no_presensi;
        this.date = date;
        this.watch_in = watch_in;
        this.watch_out = watch_out;
        this.status_presensi = status_presensi;
        this.status_in = status_in;
        this.status_out = status_out;
        this.hari = hari;
    }

    public String getNo_presensi() {
        return no_presensi;
    }

    public void setNo_presensi(String no_presensi) {
        this.no_presensi = no_presensi;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWatch_in() {
        return watch_in;
    }

    public void setWatch_in(String watch_in) {
        this.watch_in = watch_in;
    }

    public String getWatch_out() {
        return watch_out;
    }

    public void setWatch_out(String watch_out) {
        this.watch_out = watch_out;
    }

    public String getStatus_presensi() {
        return status_presensi;
    }

    public void setStatus_presensi(String status_presensi) {
        this.status_presensi = status_presensi;
    }

    public String getStatus_in() {
        return status_in;
    }

    public void setStatus_in(String status_in) {
        this.status_in = status_in;
    }

    public String getStatus_out() {
        return status_out;
    }

    public void setStatus_out(String status_out) {
        this.status_out = status_out;
    }

    public String getHari() {
        return hari;
    }

    public void setHari(String hari) {
        this.hari = hari;
    }
}
