// Stand-in for the in-app update library's InAppUpdateStatus: only whether an update has been downloaded.
package eu.dkaratzas.android.inapp.update;

public class InAppUpdateStatus {
    private final boolean downloaded;

    /** Not downloaded. */
    public InAppUpdateStatus() {
        this(false);
    }

    public InAppUpdateStatus(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isDownloaded() {
        return downloaded;
    }
}
