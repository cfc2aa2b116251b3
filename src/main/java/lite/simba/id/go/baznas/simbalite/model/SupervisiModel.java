/*
 * Mutable holder of eight strings set by the constructor and then read or replaced one at a time;
 * no method checks, converts or combines values.
 */
package lite.simba.id.go.baznas.simbalite.model;

public class SupervisiModel {
    private String nopresensi;
    private String nama;
    private String watchin;
    private String amil_email;
    private String statuspresensi;
    private String statusin;
    private String photo;
    /**
     * flag is free text with no fixed set of values enforced here; callers that branch on it must
     * compare the strings themselves.
     */
    private String flag;


    /**
     * Positional order is nopresensi, nama, watchin, amil_email, statuspresensi, statusin, photo,
     * flag; the getters list amil_email after statusin, so follow the constructor's order, not the
     * accessor order, when building one. Swapped String arguments compile and are stored silently.
     */
    public SupervisiModel(String nopresensi, String nama, String watchin, String amil_email, String statuspresensi, String statusin, String photo, String flag) {
        this.nopresensi = nopresensi;
        this.nama = nama;
        this.watchin = watchin;
        this.amil_email = amil_email;
        this.statuspresensi = statuspresensi;
        this.statusin = statusin;
        this.photo = photo;
        this.flag = flag;
    }

    public String getNopresensi() {
        return nopresensi;
    }

    public void setNopresensi(String nopresensi) {
        this.nopresensi = nopresensi;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getWatchin() {
        return watchin;
    }

    public void setWatchin(String watchin) {
        this.watchin = watchin;
    }

    public String getStatuspresensi() {
        return statuspresensi;
    }

    public void setStatuspresensi(String statuspresensi) {
        this.statuspresensi = statuspresensi;
    }

    public String getStatusin() {
        return statusin;
    }

    public void setStatusin(String statusin) {
        this.statusin = statusin;
    }

    public String getAmil_email() {
        return amil_email;
    }

    public void setAmil_email(String amil_email) {
        this.amil_email = amil_email;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
