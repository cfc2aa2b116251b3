/*
 * Holds one participant's id, name, phone number, e-mail and photo as strings, set once in the
 * constructor and never changed afterwards; the getters return them as given, without checks or
 * parsing.
 */
package lite.simba.id.go.baznas.simbalite.model;

/** One participant of an event, as the participant lists show it. */
public class ListPesertaModel {
    private String id, nama_peserta, hp, email, foto;

    public ListPesertaModel(String id, String nama_peserta, String hp, String email, String foto) {
        this.id = id;
        this.nama_peserta = nama_peserta;
        this.hp = hp;
        this.email = email;
        this.foto = foto;
    }

    public String getId() {
        return id;
    }

    public String getNama_peserta() {
        return nama_peserta;
    }

    public String getHp() {
        return hp;
    }

    public String getEmail() {
        return email;
    }
}
