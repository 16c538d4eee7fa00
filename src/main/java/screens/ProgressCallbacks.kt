package screens

import app.media.FileCopier

/** Cancel buttons of the back-up and restore progress dialogs: both stop the running copy. */
object ProgressCallbacks {
    @JvmField val backup: () -> Unit = { FileCopier.cancelled = true }
    @JvmField val restore: () -> Unit = { FileCopier.cancelled = true }
}
