/*
 * Action with no fields; INSTANCE is shared, though the constructor is public.
 */
package app.state2;

public final class UploadingState extends Action {
    public static final UploadingState INSTANCE = new UploadingState();

    public UploadingState() {
        super();
    }
}
