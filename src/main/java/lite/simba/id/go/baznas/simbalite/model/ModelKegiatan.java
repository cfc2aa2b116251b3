/*
 * Mutable holder of three strings passed in one constructor call and then read or replaced singly
 * through getters and setters, with no validation or derived values.
 */
package lite.simba.id.go.baznas.simbalite.model;

public class ModelKegiatan {

    private String kode_kegiatan;
    private String nama_kegiatan;
    private String institution_types_code;

    /**
     * Order is kode_kegiatan, nama_kegiatan, institution_types_code; all are Strings, so a swapped
     * argument compiles and is stored as given.
     */
    public ModelKegiatan(String kode_kegiatan, String nama_kegiatan, String institution_types_code) {
        this.kode_kegiatan = kode_kegiatan;
        this.nama_kegiatan = nama_kegiatan;
        this.institution_types_code = institution_types_code;
    }

    public String getKode_kegiatan() {
        return kode_kegiatan;
    }

    public void setKode_kegiatan(String kode_kegiatan) {
        this.kode_kegiatan = kode_kegiatan;
    }

    public String getNama_kegiatan() {
        return nama_kegiatan;
    }

    public void setNama_kegiatan(String nama_kegiatan) {
        this.nama_kegiatan = nama_kegiatan;
    }

    public String getInstitution_types_code() {
        return institution_types_code;
    }

    public void setInstitution_types_code(String institution_types_code) {
        this.institution_types_code = institution_types_code;
    }
}
