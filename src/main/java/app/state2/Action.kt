package app.state2

/**
 * Open to the Java action classes beside it, so a when over actions needs an else branch.
 */
abstract class Action
