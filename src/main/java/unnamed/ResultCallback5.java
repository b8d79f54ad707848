package unnamed;

import org.json.JSONObject;

public interface ResultCallback5
{
    void onJsonReceived(JSONObject json);
    
    void onStatusReceived(final int code, final String message);
}
