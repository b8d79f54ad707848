/*
 * Receives either a parsed JSON reply or a status code with its message.
 */
package unnamed;

import org.json.JSONObject;

public interface JsonResponseCallback
{
    void onJsonReceived(JSONObject json);
    
    void onStatusReceived(final int code, final String message);
}
