/*
 * Keeps one record's id, date, location, status, amount and account as strings exactly as given to
 * the constructor, with one getter per field and no setters, so a record never changes once built.
 * The amount stays text, so any sums or formatting happen in the caller.
 */
package lite.simba.id.go.baznas.simbalite.model;

/** One deposit (setor) or pickup record of the volunteer's committee. */
public class PickupModel {
    private String id;
    private String tgl;
    private String location;
    private String status;
    private String nominal;
    private String rekening;

    public PickupModel(String id, String tgl, String location, String status, String nominal, String rekening) {
        this.id = id;
        this.tgl = tgl;
        this.location = location;
        this.status = status;
        this.nominal = nominal;
        this.rekening = rekening;
    }

    public String getId() {
        return id;
    }

    public String getTgl() {
        return tgl;
    }

    public String getLocation() {
        return location;
    }

    public String getStatus() {
        return status;
    }

    public String getNominal() {
        return nominal;
    }

    public String getRekening() {
        return rekening;
    }
}
