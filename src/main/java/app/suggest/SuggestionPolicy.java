/*
 * Contract for choosing which feature types to suggest after a result screen, and for tracking
 * when a suggestion was last shown.
 */
package app.suggest;

import app.scheduler.api.ResultListener;
import app.scheduler.api.ServiceMarker;

import java.util.List;

public interface SuggestionPolicy extends ServiceMarker, ResultListener {

    String getSuggestionKey(int resultId);

    void recordShownTime(int resultId);

    List<Integer> getSuggestedTypes(int currentResultId);

    boolean shouldSuggest(int resultId);
}
