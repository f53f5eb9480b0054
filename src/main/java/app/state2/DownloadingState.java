/*
 * Action with no fields, exposed as a single shared INSTANCE constant.
 */
package app.state2;

public final class DownloadingState extends Action {
    public static final DownloadingState INSTANCE = new DownloadingState();

    public DownloadingState() {
        super();
    }
}
