/*
 * Holds one activity upload as nine final strings: the description, photo, position, uploader,
 * date, uploader's photo and two ids. All are set in the constructor and exposed through getters
 * only, so an instance never changes after it is built.
 */
package lite.simba.id.go.baznas.simbalite.model;

/** One uploaded activity photo of the list "aktivitas" (CM_Get_List_Photo_Kegiatan). */
public class UploadKegiatanModel {

    /**
     * Longitude is listed before latitude here and in the constructor, so callers building an
     * instance must pass the two positions in that order, not latitude first.
     */
    private final String deskripsi, foto, longitude, latitude, amil, tanggal, amil_foto, idmassage, idupload;

    public UploadKegiatanModel(String deskripsi, String foto, String longitude, String latitude, String amil,
                               String tanggal, String amil_foto, String idmassage, String idupload) {
        this.deskripsi = deskripsi;
        this.foto = foto;
        this.longitude = longitude;
        this.latitude = latitude;
        this.amil = amil;
        this.tanggal = tanggal;
        this.amil_foto = amil_foto;
        this.idmassage = idmassage;
        this.idupload = idupload;
    }

    public String getDeskripsi() {
        return deskripsi;
    }

    public String getFoto() {
        return foto;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getAmil() {
        return amil;
    }

    public String getTanggal() {
        return tanggal;
    }

    public String getAmil_foto() {
        return amil_foto;
    }

    /** The Telegram message id of the report. */
    public String getIdmassage() {
        return idmassage;
    }

    /** The server's id of the report. */
    public String getIdupload() {
        return idupload;
    }
}
