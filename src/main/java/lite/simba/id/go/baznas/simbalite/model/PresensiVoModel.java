/*
 * Mutable holder of ten strings set together through the constructor and afterwards read or
 * overwritten individually; no method converts, validates or links one value to another.
 */
package lite.simba.id.go.baznas.simbalite.model;

public class PresensiVoModel {
    private String nama_amil;
    private String tgl_presensi ;
    private String lokasi_konter ;
    private  String  id_presence ;
    private  String  ci ;
    private  String  co ;
    private  String  si ;
    private  String  catatan;
    private  String  presence ;
    /**
     * locationid is stored as text, not a number, so any numeric comparison or lookup must parse
     * it outside this class.
     */
    private  String locationid ;

    /**
     * Parameters follow field order, with id_presence fourth and locationid last; all ten are
     * Strings, so a misordered argument compiles and lands in the wrong field, and nulls are kept
     * as given.
     */
    public PresensiVoModel(String nama_amil, String tgl_presensi, String lokasi_konter, String id_presence, String ci, String co, String si, String catatan, String presence, String locationid) {
        this.nama_amil = nama_amil;
        this.tgl_presensi = tgl_presensi;
        this.lokasi_konter = lokasi_konter;
        this.id_presence = id_presence;
        this.ci = ci;
        this.co = co;
        this.si = si;
        this.catatan = catatan;
        this.presence = presence;
        this.locationid = locationid;
    }

    /**
     * Accessors are grouped in a different order from the fields and constructor, starting with
     * id_presence, locationid and presence, so find members by name rather than by position.
     */
    public void setId_presence(String id_presence) {
        this.id_presence = id_presence;
    }

    public String getId_presence() {
        return id_presence;
    }

    public void setLocationid(String locationid) {
        this.locationid = locationid;
    }

    public String getLocationid() {
        return locationid;
    }

    public String getPresence() {
        return presence;
    }

    public void setPresence(String presence) {
        this.presence = presence;
    }

    public String getNama_amil() {
        return nama_amil;
    }

    public void setNama_amil(String nama_amil) {
        this.nama_amil = nama_amil;
    }

    public String getTgl_presensi() {
        return tgl_presensi;
    }

    public void setTgl_presensi(String tgl_presensi) {
        this.tgl_presensi = tgl_presensi;
    }

    public String getLokasi_konter() {
        return lokasi_konter;
    }

    public void setLokasi_konter(String lokasi_konter) {
        this.lokasi_konter = lokasi_konter;
    }

    public String getCi() {
        return ci;
    }

    public void setCi(String ci) {
        this.ci = ci;
    }

    public String getCo() {
        return co;
    }

    public void setCo(String co) {
        this.co = co;
    }

    public String getSi() {
        return si;
    }

    public void setSi(String si) {
        this.si = si;
    }

    public String getCatatan() {
        return catatan;
    }

    public void setCatatan(String catatan) {
        this.catatan = catatan;
    }
}
