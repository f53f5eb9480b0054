package app.events

/**
 * Base of the sync events; the Java events beside it extend it too.
 */
abstract class Event
