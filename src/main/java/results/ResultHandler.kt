package results

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.pellania.fragments.MainFragment

/**
 * Result of the document picker the editor launches (kind 8): handed to MainFragment.onActivityResult with the
 * request code the picker was started for (dropCount: 0 font, 1 back-up zip, 2 restore zip).
 */
class ResultHandler(private val fragment: MainFragment, private val kind: Int) : ActivityResultCallback<ActivityResult> {
    @Suppress("DEPRECATION")
    override fun onActivityResult(result: ActivityResult) {
        fragment.onActivityResult(fragment.dropCount, result.resultCode, result.data)
    }
}
