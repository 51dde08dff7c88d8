/*
 * A fluent wrapper over one JSONObject. Each put returns the builder, and a failed put is logged
 * and skipped. build returns the same object, not a copy, so puts made after build still change
 * it.
 */
package lu4399;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonBuilder {

    private final JSONObject json = new JSONObject();

    public JsonBuilder type(String type) {
        return put("type", type);
    }

    public JsonBuilder put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            Logger.error("Put %s failed: %s", key, e.getMessage());
        }
        return this;
    }

    public JSONObject build() {
        return json;
    }
}
