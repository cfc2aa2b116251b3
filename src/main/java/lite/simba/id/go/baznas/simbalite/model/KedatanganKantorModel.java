package lite.simba.id.go.baznas.simbalite.model;

/** One request to come to the office: its id, date (yyyy-MM-dd), purpose and status ("request", "approved", ...). */
public class KedatanganKantorModel {
    private String id, tanggal, keperluan, status;

    public KedatanganKantorModel(String id, String tanggal, String keperluan, String status) {
        this.id = id;
        this.tanggal = tanggal;
        this.keperluan = keperluan;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getTanggal() {
        return tanggal;
    }

    public String getKeperluan() {
        return keperluan;
    }

    public String getStatus() {
        return status;
    }
}
