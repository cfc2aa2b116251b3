/*
 * Callback that receives a JSONObject and may throw JSONException.
 */
package lite.simba.id.go.baznas.simbalite.interfaces;

import org.json.JSONException;
import org.json.JSONObject;

public interface Sendsuccess {
    void success(JSONObject json) throws JSONException;
}
