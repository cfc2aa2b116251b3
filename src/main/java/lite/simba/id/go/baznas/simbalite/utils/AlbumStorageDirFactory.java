package lite.simba.id.go.baznas.simbalite.utils;

import java.io.File;

/** Where the camera's pictures are kept. */
public abstract class AlbumStorageDirFactory {

    public abstract File getAlbumStorageDir(String albumName);
}
