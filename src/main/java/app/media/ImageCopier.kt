package app.media

import com.pellania.melrarel.EditorViewModel
import app.melrarel.util.VideoFileHelper
import java.io.File

/**
 * Copies each image not already in currProj/images into that folder, then hands all resulting
 * paths to the view model in input order.
 */
suspend fun ImageCopier(activity: EditorViewModel, paths: List<String>) {
    val filesDir = activity.context.filesDir
    val currProjDir = File(filesDir, "currProj/images")

    if (!currProjDir.exists())
        currProjDir.mkdirs()

    // keep track of the new locations
    val newLocations = ArrayList<String>()

    for (path in paths) {
        val currPath = File(path)
        // A bare file name has no parent, so this throws for it.
        val currDir = currPath.parentFile!!
        // File equality compares path strings, so the same folder reached through a different path
        // string still gets copied.
        if (currDir != currProjDir) { // it's coming from a different location

            val fileName = currPath.name
            val nameWithTimestamp = VideoFileHelper.appendTimestamp(fileName, currPath.length())
            val newFile = File(currProjDir, nameWithTimestamp)

            // copy the file to the new location
            VideoFileHelper.copyFile(currPath, newFile)
            // The copy is stamped with the current time, not the source's modification time.
            newFile.setLastModified(System.currentTimeMillis())

            newLocations.add(newFile.absolutePath)

        } else { // it's already on the app's storage, keep it as is
            newLocations.add(path)
        }
    }

    activity.addImagePaths(newLocations)
}
