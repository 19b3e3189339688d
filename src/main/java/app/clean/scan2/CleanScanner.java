package app.clean.scan2;

import app.scheduler.api.ResultListener;
import app.scheduler.api.ServiceMarker;

import java.util.List;

import org.json.JSONObject;

/**
 * Scanner that is also a ResultListener and ServiceMarker; items are looked up by string and
 * listed by name.
 */
public interface CleanScanner extends ResultListener, ServiceMarker {
    boolean isReady();

    void applyJson(JSONObject json);

    /**
     * Returns the node matched by the given string.
     */
    CleanNode findItem(String str);

    List<String> listNames();

    void refresh();

    boolean isLoading();
}
