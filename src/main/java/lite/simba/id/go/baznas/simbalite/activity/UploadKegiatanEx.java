package lite.simba.id.go.baznas.simbalite.activity;

import android.os.Bundle;

/**
 * Upload of an activity photo from the photo list: the report form of GuideApiTelegram (photo, caption and
 * location posted to CM_Post_Upload_Kegiatan_Ex, then forwarded to Telegram), under its own title.
 */
public class UploadKegiatanEx extends GuideApiTelegram {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Upload Kegiatan");
        }
    }
}
