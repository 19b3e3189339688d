/*
 * Turns numbered state messages into observer notifications through a Handler built in the
 * constructor. Messages 101 to 104 each post a shared singleton event, and message 100 posts a new
 * ContinueEvent only when completed is true and started is false.
 */
package app.clean.state;

import android.os.Handler;

import cm.lib.core.im.CMObserver;

import com.alvaza.cmwifi.bean.evmelix.IFile;

import java.util.ArrayList;
import java.util.List;

public class CleanPresenter extends CMObserver<CleanEvent> implements CleanContract {
    public boolean started;
    public boolean completed;
    public List<IFile> files = new ArrayList<>();
    /** Takes the state messages (100 to 104) and forwards them to the observers. */
    public Handler stateHandler;

    public CleanPresenter() {
        // Forwards state messages to the observers
        stateHandler = new Handler(message -> {
            switch (message.what) {
                case 100:
                    if (completed && !started) {
                        notifyListeners(new ContinueEvent(this));
                    }
                    break;
                case 101:
                    notifyListeners(FinishEvent.instance);
                    break;
                case 102:
                    notifyListeners(ResetEvent.instance);
                    break;
                case 103:
                    notifyListeners(StopEvent.instance);
                    break;
                case 104:
                    notifyListeners(CancelEvent.instance);
                    break;
                default:
                    break;
            }
            // Any other what value is ignored, and returning false lets the Handler's own
            // handleMessage run after this callback.
            return false;
        });
    }
}
