/*
 * Mutable record of eighteen String values for one entry, filled by a single constructor call and
 * then read or changed field by field through matching getters and setters. No method validates,
 * converts or derives anything: each getter returns exactly what the constructor or the last
 * setter stored, null included. The class defines no equals, hashCode or toString of its own, so
 * two instances holding the same values still compare unequal by reference.
 */
package lite.simba.id.go.baznas.simbalite.model;

public class LostPeopleModel {
    private String lost_id;
    private String nama;
    private String foto;
    private  String  lokasi_terlihat;
    private String bencana_id;
    private String keterangan;
    private String hp_pelapor;
    private String email_pelapor;
    private String nama_pelapor;
    private String tanggal_hilang;
    /**
     * date_time_updated is kept as raw text with no parsing or format check, so whatever layout
     * the sender uses passes through unchanged.
     */
    private String date_time_updated;
    private String user_updated;
    /**
     * status is a free string; nothing here limits it to a set of values or ties it to other
     * fields, so it can be changed without touching lokasi_ditemukan or tanggal_ditemukan.
     */
    private String status;
    private String lokasi_ditemukan;
    private String tanggal_ditemukan;
     private String catatan;

    /**
     * All eighteen parameters share the String type, so the compiler cannot catch an argument
     * passed in the wrong slot; callers must follow this exact order, which ends with hubungan and
     * then bencana_desc even though those two fields are declared below. A misplaced argument
     * simply comes back from the wrong getter.
     */
    public LostPeopleModel(String lost_id, String nama, String foto, String lokasi_terlihat, String bencana_id, String keterangan, String hp_pelapor, String email_pelapor, String nama_pelapor, String tanggal_hilang, String date_time_updated, String user_updated, String status, String lokasi_ditemukan, String tanggal_ditemukan, String catatan, String hubungan, String bencana_desc) {
        this.lost_id = lost_id;
        this.nama = nama;
        this.foto = foto;
        this.lokasi_terlihat = lokasi_terlihat;
        this.bencana_id = bencana_id;
        this.keterangan = keterangan;
        this.hp_pelapor = hp_pelapor;
        this.email_pelapor = email_pelapor;
        this.nama_pelapor = nama_pelapor;
        this.tanggal_hilang = tanggal_hilang;
        this.date_time_updated = date_time_updated;
        this.user_updated = user_updated;
        this.status = status;
        this.lokasi_ditemukan = lokasi_ditemukan;
        this.tanggal_ditemukan = tanggal_ditemukan;
        this.catatan = catatan;
        this.hubungan = hubungan;
        this.bencana_desc = bencana_desc;
    }

    /**
     * Declared after the constructor but still ordinary instance fields: with no initializer they
     * hold null until the constructor body assigns them, so their position changes nothing.
     */
    private String hubungan;
    private String bencana_desc;

    public String getLost_id() {
        return lost_id;
    }

    /**
     * Like every setter here, this overwrites the value on the shared instance, so every holder of
     * the same reference sees the change at once.
     */
    public void setLost_id(String lost_id) {
        this.lost_id = lost_id;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public String getLokasi_terlihat() {
        return lokasi_terlihat;
    }

    public void setLokasi_terlihat(String lokasi_terlihat) {
        this.lokasi_terlihat = lokasi_terlihat;
    }

    public String getBencana_id() {
        return bencana_id;
    }

    public void setBencana_id(String bencana_id) {
        this.bencana_id = bencana_id;
    }

    public String getKeterangan() {
        return keterangan;
    }

    public void setKeterangan(String keterangan) {
        this.keterangan = keterangan;
    }

    public String getHp_pelapor() {
        return hp_pelapor;
    }

    public void setHp_pelapor(String hp_pelapor) {
        this.hp_pelapor = hp_pelapor;
    }

    public String getEmail_pelapor() {
        return email_pelapor;
    }

    public void setEmail_pelapor(String email_pelapor) {
        this.email_pelapor = email_pelapor;
    }

    public String getNama_pelapor() {
        return nama_pelapor;
    }

    public void setNama_pelapor(String nama_pelapor) {
        this.nama_pelapor = nama_pelapor;
    }

    public String getTanggal_hilang() {
        return tanggal_hilang;
    }

    public void setTanggal_hilang(String tanggal_hilang) {
        this.tanggal_hilang = tanggal_hilang;
    }

    public String getDate_time_updated() {
        return date_time_updated;
    }

    public void setDate_time_updated(String date_time_updated) {
        this.date_time_updated = date_time_updated;
    }

    public String getUser_updated() {
        return user_updated;
    }

    public void setUser_updated(String user_updated) {
        this.user_updated = user_updated;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLokasi_ditemukan() {
        return lokasi_ditemukan;
    }

    public void setLokasi_ditemukan(String lokasi_ditemukan) {
        this.lokasi_ditemukan = lokasi_ditemukan;
    }

    public String getTanggal_ditemukan() {
        return tanggal_ditemukan;
    }

    public void setTanggal_ditemukan(String tanggal_ditemukan) {
        this.tanggal_ditemukan = tanggal_ditemukan;
    }

    public String getCatatan() {
        return catatan;
    }

    public void setCatatan(String catatan) {
        this.catatan = catatan;
    }

    public String getHubungan() {
        return hubungan;
    }

    public void setHubungan(String hubungan) {
        this.hubungan = hubungan;
    }

    public String getBencana_desc() {
        return bencana_desc;
    }

    public void setBencana_desc(String bencana_desc) {
        this.bencana_desc = bencana_desc;
    }
}
