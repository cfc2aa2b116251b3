package lite.simba.id.go.baznas.simbalite.utils;

import android.os.Environment;

import java.io.File;

/** An album folder under the shared Pictures folder, made when missing. */
public class BaseAlbumDirFactory extends AlbumStorageDirFactory {

    @Override
    public File getAlbumStorageDir(String albumName) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
        dir.mkdirs();
        return dir;
    }
}
