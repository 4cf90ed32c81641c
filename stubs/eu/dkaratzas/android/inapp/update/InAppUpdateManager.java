// Stand-in for the in-app update library's InAppUpdateManager: the app store's update service is not rebuilt here;
// the store never has an update, so nothing is ever reported to the handler.
package eu.dkaratzas.android.inapp.update;

import android.app.Activity;

public class InAppUpdateManager {
    public interface InAppUpdateHandler {
        void onInAppUpdateError(int code, Throwable error);

        void onInAppUpdateStatus(InAppUpdateStatus status);
    }

    private InAppUpdateHandler handler;
    private int completeUpdateCalls;

    private InAppUpdateManager() {
    }

    /**
     * The activity and request code are ignored here, while the real builder keeps them to launch
     * the store's update flow.
     */
    public static InAppUpdateManager Builder(Activity activity, int requestCode) {
        return new InAppUpdateManager();
    }

    public InAppUpdateManager resumeUpdates(boolean resumeUpdates) {
        return this;
    }

    public InAppUpdateManager mode(Constants.UpdateMode mode) {
        return this;
    }

    public InAppUpdateManager snackBarMessage(String message) {
        return this;
    }

    public InAppUpdateManager snackBarAction(String action) {
        return this;
    }

    public InAppUpdateManager handler(InAppUpdateHandler handler) {
        this.handler = handler;
        return this;
    }

    /** No update is ever available: reports nothing. */
    public void checkForAppUpdate() {
    }

    /** The real one restarts the app to install the update; this only counts the calls. */
    public void completeUpdate() {
        completeUpdateCalls++;
    }

    public int getCompleteUpdateCalls() {
        return completeUpdateCalls;
    }
}
