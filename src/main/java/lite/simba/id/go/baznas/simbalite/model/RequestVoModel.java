/*
 * Mutable holder of nine strings filled by one constructor call, then read or replaced field by
 * field through getters and setters that store and return values unchanged.
 */
package lite.simba.id.go.baznas.simbalite.model;

public class RequestVoModel {
    private String idissue;
    private String nameissue;
    private String note;
    private  String remark;
    private String nametype;
    private String dateissue;
    private String locationissue;
    private String status;
    /**
     * issuetypeid sits alongside nametype as plain text; the class never checks that the two
     * agree, so changing one through its setter leaves the other as it was.
     */
    private String issuetypeid;

    /**
     * Argument order is idissue, nameissue, note, remark, nametype, dateissue, locationissue,
     * status, issuetypeid; the body assigns note before nameissue, which has no effect because
     * each assignment is independent. All parameters are Strings, so a swapped pair compiles
     * silently.
     */
    public RequestVoModel(String idissue, String nameissue, String note, String remark, String nametype, String dateissue, String locationissue,String status,String issuetypeid) {
        this.idissue = idissue;
        this.note = note;
        this.nameissue = nameissue;
        this.remark = remark;
        this.nametype = nametype;
        this.dateissue = dateissue;
        this.locationissue = locationissue;
        this.status = status;
        this.issuetypeid = issuetypeid;
    }

    public void setIssuetypeid(String issuetypeid) {
        this.issuetypeid = issuetypeid;
    }

    public String getIssuetypeid() {
        return issuetypeid;
    }

    public String getIdissue() {
        return idissue;
    }

    public void setIdissue(String idissue) {
        this.idissue = idissue;
    }

    public String getNameissue() {
        return nameissue;
    }

    public void setNameissue(String nameissue) {
        this.nameissue = nameissue;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }


    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getNametype() {
        return nametype;
    }

    public void setNametype(String nametype) {
        this.nametype = nametype;
    }

    public String getDateissue() {
        return dateissue;
    }

    public void setDateissue(String dateissue) {
        this.dateissue = dateissue;
    }

    public String getLocationissue() {
        return locationissue;
    }

    public void setLocationissue(String locationissue) {
        this.locationissue = locationissue;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
