package app.projects;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/** One saved project (table Project): its folder title, size text, thumbnail file name, folder path and date. */
@Entity(tableName = "Project")
public class ProjectEntity {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String title;
    public String size;
    public String thumbnail;
    public String path;
    /** When the record was made (epoch ms); a row read back from the table keeps its stored date. */
    public long date = System.currentTimeMillis();
    /** The "My projects" list's name for the thumbnail file. */
    public String getThumbnailName() { return thumbnail; }
    /** Ticked in the "My projects" list; not stored. */
    @Ignore
    public boolean selected;

    // The names EditorViewModel uses for the same columns.
    public String getName() { return title; }
    public void setName(String name) { title = name; }
    public String getSubtitlesPath() { return size; }
    public void setSubtitlesPath(String value) { size = value; }
    public String getAudioPath() { return thumbnail; }
    public void setAudioPath(String value) { thumbnail = value; }
    public String getVideoPath() { return path; }
    public void setVideoPath(String value) { path = value; }
    public long getLastModified() { return date; }
    public void setLastModified(long value) { date = value; }
    /** The project's folder under Projects/. */
    public String getFileName() { return path; }
}
