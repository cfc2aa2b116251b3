package lite.simba.id.go.baznas.simbalite.activity;

/**
 * Retakes the participant's photo from the badge desk (extras "id_pesertaPrintFoto",
 * "id_eventPrintFoto"): the same capture and upload as MyCamera.
 */
public class TakePictureFotoEvent extends MyCamera {
    @Override
    protected void readIds() {
        idPeserta = getIntent().getStringExtra("id_pesertaPrintFoto");
        idEvent = getIntent().getStringExtra("id_eventPrintFoto");
    }
}
