/*
 * Mutable holder of four strings, set together by the constructor and then read or replaced one at
 * a time through paired getters and setters, with nothing parsed or checked.
 */
package lite.simba.id.go.baznas.simbalite.model;

public class LocationConterModel {
    private String id;
    private String name;
    private String longtxt;
    private String lattxt;

    /**
     * Arguments are positional and all String, so swapping longtxt and lattxt compiles silently;
     * nulls are stored as given.
     */
    public LocationConterModel(String id, String name, String longtxt, String lattxt) {
        this.id = id;
        this.name = name;
        this.longtxt = longtxt;
        this.lattxt = lattxt;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLongtxt() {
        return longtxt;
    }

    public void setLongtxt(String longtxt) {
        this.longtxt = longtxt;
    }

    public String getLattxt() {
        return lattxt;
    }

    public void setLattxt(String lattxt) {
        this.lattxt = lattxt;
    }
}
