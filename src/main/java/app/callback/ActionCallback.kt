package app.callback

/**
 * A callback that takes nothing and returns nothing: the exit dialog's exit callback. A plain
 * function type, so any () -> Unit (MainFragmentAction, a lambda) can be given.
 */
typealias ActionCallback = () -> Unit
