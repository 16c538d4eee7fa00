// Library code that R8 merged into ClickDispatcher (src/pending/java/ui/click/ClickDispatcher.kt): parts no app code reaches, which
// cannot compile against the libraries' public API. Cut out of the built class and kept here, out of the build.

// ---- from line 93 of the first commit's ClickDispatcher.kt ----
        }
    }

    K_CLICK_FILL_IN_CELL -> {
        val s = target as SearchPanel
        s.input?.let { input ->
            input.text?.clear()
            s.clearAndRefresh()

// ---- from line 222 of the first commit's ClickDispatcher.kt ----
    K_CLICK_PEP_LOGIN -> {
        val p = target as PasswordEditor
        val et = p.field
        if (et != null) {
            // Changing the transformation method resets the cursor, so the selection end is saved
            // first and restored afterwards. A negative value means there was no selection, and
            // then nothing is restored.
            val selStart = et.selectionEnd
            if (p.field?.transformationMethod is PasswordTransformationMethod) {
                p.field?.transformationMethod = null
            } else {
                p.field?.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            if (selStart >= 0) {
                p.field?.setSelection(selStart)
            }
            p.refresh()
        }
    }


// ---- from line 281 of the first commit's ClickDispatcher.kt ----
    K_CLICK_SR_PROJ -> {
        val adapter = target as ExpandablePanel
        adapter.toggle()
    }


// ---- from line 644 of the first commit's ClickDispatcher.kt ----
        const val K_CLICK_FILL_IN_CELL = 0
        const val K_CLICK_SR_PROJ = 1
        const val K_CLICK_PEP_LOGIN = 2
