/*
 * Saves the current project into importDir and registers it. It resets project state, marks the
 * project folders with .nomedia files, and copies the project folder to importDir and back with
 * progress actions. It then writes a thumbnail, an info file and a database row, reloads the
 * newest row into the view model and copies session.txt over. The outcome goes to result: it stays
 * 0 on success, becomes 2 on a cancelled copy and 1 on a failed one, and SaveProjectTask reads it
 * after this returns.
 */
package app.media

import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import com.pellania.melrarel.MainActivity
import app.melrarel.database.AppDatabase
import app.melrarel.project.ProjectEntity
import app.melrarel.util.VideoFileHelper
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun VideoImporter(activity: MainActivity, importDir: File, result: Ref.IntRef, title: String) {
    MainActivity.hasProject = false
    MainActivity.deleteUnusedFiles(activity, null)
    val gainsFile = VideoFileHelper.getAudioGainsFile(activity.applicationContext)
    // persistGains is called only when the gains file is missing.
    if (gainsFile.exists() == false) activity.viewModel.persistGains(false)
    // add a .nomedia file to avoid MediaStore indexing if not yet exists
    val currProjDir = VideoFileHelper.getCurrProjDir(activity.applicationContext)
    val noMediaFile = File(currProjDir, ".nomedia")

    val currAudioDir = File(activity.applicationContext.filesDir, "currProj/audio")
    // The audio and images folders are created here; currProjDir is used as it is.
    if (!currAudioDir.exists()) currAudioDir.mkdirs()
    val audioNoMediaFile = File(currAudioDir, ".nomedia")
    val currImageDir = File(activity.applicationContext.filesDir, "currProj/images")
    if (!currImageDir.exists()) currImageDir.mkdirs()
    val imageNoMediaFile = File(currImageDir, ".nomedia")

    VideoFileHelper.writeTextToFile(noMediaFile, "")
    VideoFileHelper.writeTextToFile(audioNoMediaFile, "")
    VideoFileHelper.writeTextToFile(imageNoMediaFile, "")
    val projDir = VideoFileHelper.getCurrProjDir(activity.applicationContext)
    val fileCopier = FileCopier()
    // The returned size is reused below as the stored project size; -1 means cancelled and -2
    // means failed.
    val size = fileCopier.copy(projDir, importDir, MainActivityAction(activity, 2))

    if (size == -1L) { // cancelled
        result.element = 2
        // delete the target folder
        VideoFileHelper.deleteRecursively(importDir)
        // delete the folder if it gets empty
        if (importDir.exists())
            importDir.delete()
        return
    } else if (size == -2L) {
        result.element = 1 // something went wrong
        return
    }
    // When this copy returns -1, the function returns only if FileCopier.cancelled is set;
    // otherwise the steps below still run with result left at 2.
    val copyBack = FileCopier().copy(importDir, projDir, MainActivityAction(activity, 3))
    if (copyBack == -1L) {
        result.element = 2
        // delete the target folder
        VideoFileHelper.deleteRecursively(importDir)
        // delete the folder if it gets empty
        if (importDir.exists())
            importDir.delete()
        if (FileCopier.cancelled)
            return
    } else if (copyBack == -2L) {
        result.element = 1 // something went wrong
        return
    }
    // get file info
    val path = VideoFileHelper.getFileName(importDir.absolutePath)
    val fileSize = VideoFileHelper.formatSize(size)
    // ready to write the new entry in the database
    // create thumbnail image
    val ts = "t" + System.currentTimeMillis() + ".webp"
    val thumbDir = File(activity.applicationContext.filesDir, "thumbnails")
    thumbDir.mkdirs()
    val file = File(thumbDir, ts)
    activity.createThumbnail(file)
    MainActivity.writeInfoFile(importDir, title, path, fileSize, ts)
    // finally write project to database
    val projectDao = AppDatabase.getDatabase(activity).projectDao()
    val projectEntity = ProjectEntity()
    projectEntity.title = title
    projectEntity.thumbnail = ts
    projectEntity.path = path
    projectEntity.size = fileSize
    projectDao.insert(projectEntity)
    // read back the newest project entry
    val viewModel = activity.viewModel
    // Reads back the row with the highest id, taken to be the one just inserted, because the id
    // generated by insert is not used.
    val query = RoomSQLiteQuery.acquire("select * from project order by id DESC LIMIT 1", 0)
    val database = projectDao.db as RoomDatabase
    database.assertNotSuspendingTransaction()
    val cursor = DBUtil.query(database, query, false)
    // latestEntry is null when the table has no rows. The finally block closes the cursor and
    // releases the query even when a column is missing and CursorUtil throws.
    val latestEntry = try {
        val idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id")
        val titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title")
        val sizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "size")
        val thumbnailIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnail")
        val pathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "path")
        val dateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date")
        if (cursor.moveToFirst()) {
            val entry = ProjectEntity()
            entry.id = cursor.getInt(idIndex)
            entry.title = if (cursor.isNull(titleIndex)) null else cursor.getString(titleIndex)
            entry.size = if (cursor.isNull(sizeIndex)) null else cursor.getString(sizeIndex)
            entry.thumbnail = if (cursor.isNull(thumbnailIndex)) null else cursor.getString(thumbnailIndex)
            entry.path = if (cursor.isNull(pathIndex)) null else cursor.getString(pathIndex)
            entry.date = cursor.getLong(dateIndex)
            entry
        } else {
            null
        }
    } finally {
        cursor.close()
        query.release()
    }
    viewModel.projectInfo = latestEntry
    val editorViewModel = activity.viewModel
    // ThumbnailSizeTask runs on the IO dispatcher only after projectInfo has been set.
    withContext(Dispatchers.IO) {
        ThumbnailSizeTask(editorViewModel).invoke()
    }
    // create or update the session file so it can be added to the exported project if there is any
    activity.viewModel.saveState()
    val session = File(VideoFileHelper.getCurrProjDir(activity), "session.txt")
    VideoFileHelper.copyFile(session, File(importDir, "session.txt"))
}

