package com.pellania.melrarel

/** The editor's view model, as MainFragment names it. */
typealias MainViewModel = EditorViewModel
