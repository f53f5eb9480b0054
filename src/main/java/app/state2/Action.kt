package app.state2

/**
 * Sealed, so a when over actions can be checked for exhaustiveness.
 */
sealed class Action
