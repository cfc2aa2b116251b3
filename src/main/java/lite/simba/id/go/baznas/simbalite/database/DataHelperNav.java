package lite.simba.id.go.baznas.simbalite.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The officer's duty location ("lokasi tugas"), kept in the app's SQLite database; str holds the last one read ("" when none is stored). */
public class DataHelperNav extends SQLiteOpenHelper {

    public String str;

    public DataHelperNav(Context context) {
        super(context, "simbalite.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE lokasi_tugas (id INTEGER PRIMARY KEY AUTOINCREMENT, lokasi TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void viewdata() {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT lokasi FROM lokasi_tugas ORDER BY id DESC LIMIT 1", null)) {
            str = cursor.moveToFirst() ? cursor.getString(0) : "";
        }
    }
}
