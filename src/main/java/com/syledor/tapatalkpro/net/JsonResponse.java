/*
 * Wraps a JSON reply made of status, code, description, detail, server and data. parse accepts a
 * JSON string or object and returns null only for null, unparsable or other input. Reading is best
 * effort, so a reply missing fields still yields an object with whatever was read. isValid
 * combines the status flag with the presence of data.
 */
package com.syledor.tapatalkpro.net;

import android.support.annotation.Nullable;

import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.JsonReader;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonResponse {

    private boolean success;
    private int code = 0;
    private String description;
    private String detail;
    private String server;
    private org.json.JSONObject data;
    private JSONArray dataArray;

    private JsonResponse() {
    }

    @Nullable
    public static JsonResponse parse(Object result) {
        if (result == null) {
            return null;
        }
        JSONObject object = null;
        if (result instanceof String) {
            try {
                object = new JSONObject((String)result);
            } catch (Exception e) {
                return null;
            }
        } else if (result instanceof JSONObject) {
            object = (JSONObject)result;
        } else {
            return null;
        }
        JsonResponse jsonResponse = new JsonResponse();
        JsonReader jsonReader = new JsonReader(object);
        // The reads run in order and stop at the first failure, so fields read before it keep
        // their values and later ones stay at their defaults (false, 0, null).
        try {
            jsonResponse.success = jsonReader.getBoolean("status");
            jsonResponse.code = jsonReader.getInt("code");
            jsonResponse.description = jsonReader.getString("description", "");
            // An empty description is replaced by the detail text, so getDescription and
            // getMessage still carry a message.
            if (StringUtils.isEmpty(jsonResponse.description)) {
                jsonResponse.description = jsonReader.getString("detail", "");
            }
            jsonResponse.detail = jsonReader.getString("detail", "");
            jsonResponse.server = jsonReader.getString("server", "");
            // get throws when data is absent, leaving both data fields null; any non-object value
            // is read as an array.
            Object data = object.get("data");
            if (data instanceof JSONObject) {
                jsonResponse.data = jsonReader.getJSONObject("data");
            } else {
                jsonResponse.dataArray = jsonReader.getJSONArray("data");
            }
        } catch (Exception ignore) {
            // the "status" data or others is not correct formatted, just ignore and left other default fields and return the object
        }
        return jsonResponse;
    }

    public static boolean isValid(@Nullable JsonResponse response) {
        // Requires a true status and data in either form, so a successful reply without data is
        // not valid.
        return response != null && response.success && (response.data != null || response.dataArray != null);
    }

    public boolean isSuccess() {
        return success;
    }

    public String getDescription() {
        return description;
    }

    public String getMessage() { return getDescription(); }

    public String getDetail() {
        return detail;
    }

    public org.json.JSONObject getData() {
        return data;
    }

    public JSONArray getDataArray() {
        return dataArray;
    }

    public int getErrorCode() {
        // Keeps the last four decimal digits of the code, e.g. 4001234 gives 1234; a negative code
        // stays negative.
        return code % 10000;
    }

    public String getServer() {
        return server;
    }

    @Override
    public String toString() {
        // Prints "NULL" without data, otherwise the code, " , " and the data as JSON.
        if (data == null && dataArray == null) {
            return "NULL";
        }
        return code + " , "
                + ((data == null) ? dataArray.toString() : data.toString());
    }
}
