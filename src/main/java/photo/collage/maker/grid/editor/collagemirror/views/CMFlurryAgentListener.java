/*
 * Single callback that receives an analytics event name together with its string key/value
 * parameters for logging.
 */
package photo.collage.maker.grid.editor.collagemirror.views;

import java.util.Map;

public interface CMFlurryAgentListener {
    void logEvent(String eventName, Map<String, String> params);
}
