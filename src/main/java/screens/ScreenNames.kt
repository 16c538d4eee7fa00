/*
 * Gives helper classes in app.tasks the names MainFragment uses; each alias is only another name,
 * so the target's constructors and members apply unchanged.
 */
package screens

// MainFragment calls these helpers of the editor by the names below; the classes are in app.tasks.
typealias MainFragmentClickListener = app.tasks.EditorClickHandler
typealias MainFragmentFunction = app.tasks.MainFragmentCallback2
typealias MainFragmentIndexedAction = app.tasks.MainNavigationAction
typealias MainFragmentListeners = app.tasks.SubtitlesSeekListener
typealias PlayingEventsListener = app.tasks.PlaybackCallback
typealias SoundTrackEventsListener = app.tasks.PlayerEventListener
typealias ThumbnailMenuListener = app.tasks.MainFragmentCallback
typealias FontDeleteListener = app.tasks.DeleteFontConfirm
typealias ExportListener = app.tasks.FragmentWithListener
typealias PermissionRetryAction = app.tasks.ShowMessageAction
/**
 * These aliases and their targets have unrelated names; changing a target here retargets every use
 * of that alias.
 */
typealias CopyFontsTask = app.tasks.MainListUpdater
typealias ImagesIntentTask = app.tasks.IntentLoadTask
typealias AudioIntentTask = app.tasks.IntentVideoHandler
