/*
 * Holds one issue type as an id and a display name, both fixed when it is built and only read back
 * through getters.
 */
package lite.simba.id.go.baznas.simbalite.model;

/** One issue type a volunteer can request. */
public class IssueTypeModel {
    private String id;
    private String name;

    public IssueTypeModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
