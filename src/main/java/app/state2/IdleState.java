/*
 * Action with no fields, offered as the shared INSTANCE; the constructor is public.
 */
package app.state2;

public final class IdleState extends Action {
    public static final IdleState INSTANCE = new IdleState();

    public IdleState() {
        super();
    }
}
