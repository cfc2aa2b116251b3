/*
 * Holds the endpoint addresses as constants fixed when the class loads, and builds GET-style urls
 * from one of them plus a map of parameters. Callers pass an endpoint and its parameters to
 * requestUrl, which appends them in the map's iteration order with the right separators.
 */
package lite.simba.id.go.baznas.simbalite.utils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The server's addresses. The base is the setting "server.url" (a system property), by default this machine;
 * each constant is the base plus the path "api/" and its name in lower case. Constants that callers extend with
 * a bare "c=", "r=" or "rh" suffix end in "?".
 */
public class ConnectionManager {

    /**
     * The configured base must end with a slash, since API is built by plain concatenation;
     * without it, the host part would run straight into api.
     */
    public static final String BASE_URL = System.getProperty("server.url", "http://127.0.0.1:8080/");
    /**
     * Read once when the class initialises, so setting server.url after the class has loaded
     * changes none of the constants.
     */
    private static final String API = BASE_URL + "api/";

    /**
     * With the default base this is the base followed by api/login; every other constant follows
     * the same pattern.
     */
    public static final String CM_LOGIN = API + "login";
    public static final String CM_GET_DETAIL_PROFILE = API + "detail_profile";

    public static final String CM_FORM_ADD_MUZAKI = API + "form_add_muzaki";
    public static final String CM_GET_LIST_MUZAKI = API + "get_list_muzaki";
    public static final String CM_GET_KODE_KEGIATAN = API + "get_kode_kegiatan";
    public static final String CM_GET_KODE_AKUN = API + "get_kode_akun";
    public static final String CM_GET_JENIS_DONASI = API + "get_jenis_donasi";
    public static final String CM_FORM_KAS_MASUK = API + "form_kas_masuk";
    public static final String CM_GET_DETAIL_BSZ = API + "get_detail_bsz";
    public static final String CM_GET_LIST_TRANSAKSI = API + "get_list_transaksi";
    public static final String CM_GET_LIST_TRANSAKSI_V2 = API + "get_list_transaksi_v2";

    public static final String CM_GET_LIST_PRESENSI = API + "get_list_presensi";
    /**
     * The trailing ? lets requestUrl put the first parameter right after it, with later ones
     * joined by &.
     */
    public static final String CM_FORM_CHECKOUT = API + "form_checkout?";
    public static final String CM_GET_LIST_LOCATON_EVENT = API + "get_list_locaton_event";
    public static final String CM_FORM_CHECKIN = API + "form_checkin?";
    public static final String CM_FORM_SICK = API + "form_sick?";
    public static final String CM_GET_LIST_ISSUE = API + "get_list_issue";
    public static final String CM_GET_CLOSE_ISSUE = API + "get_close_issue";
    public static final String CM_GET_ISSUE_TYPE = API + "get_issue_type";
    public static final String CM_FORM_REQUEST_ISSUE = API + "form_request_issue";
    public static final String CM_FORM_PUICKUP = API + "form_puickup";
    public static final String CM_GET_LIST_DEPOSIT_VO = API + "get_list_deposit_vo";

    public static final String CM_GET_LOKASI_ABSEN = API + "get_lokasi_absen";
    public static final String CM_POST_SUBMIT_PRESENSI_AMIL = API + "post_submit_presensi_amil";
    public static final String CM_POST_SUBMIT_PRESENSI_AMIL_NRA = API + "post_submit_presensi_amil_nra";
    public static final String CM_GET_QR_CODE = API + "get_qr_code";
    public static final String CM_GET_LIST_PRESENSI_AMIL_BULANAN = API + "get_list_presensi_amil_bulanan";
    public static final String CM_GET_LIST_PRESENSI_SUVERVISI = API + "get_list_presensi_suvervisi";
    public static final String CM_POST_AKTIFITAS_HARIAN = API + "post_aktifitas_harian";
    public static final String CM_Post_Daily_Check = API + "post_daily_check";

    public static final String CM_POST_KEHADIRAN_KEKANTOR = API + "post_kehadiran_kekantor";
    public static final String CM_POST_BATAL_KEHADIRAN = API + "post_batal_kehadiran";
    public static final String CM_POST_OFFICE_CHECK = API + "post_office_check";
    public static final String CM_POST_CHECK_SUHU_OUT = API + "post_check_suhu_out";
    public static final String CM_GET_LIST_KEHADIRAN_KEKANTOR = API + "get_list_kehadiran_kekantor";

    public static final String CM_GET_LIST_EVENT = API + "get_list_event";
    public static final String CM_GET_PRESENSI = API + "get_presensi";
    public static final String CM_GET_LAST_ANTRIAN = API + "get_last_antrian";
    public static final String CM_GET_PRINT_ANTRIAN = API + "get_print_antrian";
    public static final String CM_GET_LIST_PESERTA_BY_EVENT = API + "get_list_peserta_by_event";
    public static final String CM_REGISTER_PESERTA = API + "register_peserta";

    public static final String CM_GET_DETAIL_PESERTA = API + "get_detail_peserta";
    public static final String CM_POST_PRESENSI = API + "post_presensi";
    public static final String CM_GET_PRESENCE_New = API + "get_presence_new";
    public static final String CM_SAVE_ID_CARD_EVENT = API + "save_id_card_event";
    public static final String CM_GET_PERLENGKAPAN_EVENT = API + "get_perlengkapan_event";
    public static final String CM_GET_SEMINARKIT = API + "get_seminarkit";

    public static final String CM_Get_List_Photo_Kegiatan = API + "get_list_photo_kegiatan";
    /**
     * Ends in ? like the check-in and sick forms, so parameters added by requestUrl start right
     * after it.
     */
    public static final String CM_Post_Upload_Kegiatan_Ex = API + "post_upload_kegiatan_ex?";
    public static final String CM_Post_Delete_Upload = API + "post_delete_upload?";
    public static final String CM_POST_FOTO_PROFILE = API + "post_foto_profile";
    public static final String CM_POST_SIGNATURE = API + "post_signature";

    /**
     * The url with the params as its query. Each value goes in as its caller gives it (callers encode the text
     * they put there); only a space is escaped, as a device's HTTP client does. A null value is sent empty.
     */
    public static String requestUrl(String url, Map<String, String> params) throws IOException {
        // Starts from the endpoint unchanged; with an empty map this is the whole result.
        StringBuilder out = new StringBuilder(url);
        // An endpoint that already has a query joins its parameters with &, while one without
        // opens the query with ?.
        char separator = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Skips the separator when the text so far ends in ?. For CM_FORM_CHECKIN with a map
            // giving a the value "x y" and b null, iterated a first, the result is that constant
            // plus a=x%20y&b=.
            if (out.charAt(out.length() - 1) != '?') {
                out.append(separator);
            }
            // After the first parameter every later one is joined with &, whatever the endpoint
            // looked like.
            separator = '&';
            // Keys are form-encoded as UTF-8, so a space in a key becomes +, while values get only
            // the space replacement below.
            out.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=');
            // A null value leaves the key with an empty value, as in b= above.
            if (param.getValue() != null) {
                out.append(param.getValue().replace(" ", "%20"));
            }
        }
        return out.toString();
    }
}
