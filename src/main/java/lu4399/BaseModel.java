/*
 * Subclasses need a no-argument constructor, because ResultModel.toResult creates them by
 * reflection before it calls parse.
 */
package lu4399;

import org.json.JSONObject;

/**
 * A model that JsonApi fills from the answer's JSON.
 */
public abstract class BaseModel {
    public abstract void parse(JSONObject json);
}
