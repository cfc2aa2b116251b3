package lite.simba.id.go.baznas.simbalite.model;

/** An office where the staff may check in: its name and position (from the server's "kantor" list). */
public class ListLokasiAbsenModel {
    private String nama, latitude, longtitude;

    public ListLokasiAbsenModel(String nama, String latitude, String longtitude) {
        this.nama = nama;
        this.latitude = latitude;
        this.longtitude = longtitude;
    }

    public String getNama() {
        return nama;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongtitude() {
        return longtitude;
    }
}
