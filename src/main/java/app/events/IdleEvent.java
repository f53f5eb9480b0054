/*
 * Event with no data; INSTANCE is one shared copy, though the constructor is public.
 */
package app.events;

public final class IdleEvent extends Event {
    public static final IdleEvent INSTANCE = new IdleEvent();

    public IdleEvent() {
        super();
    }
}
