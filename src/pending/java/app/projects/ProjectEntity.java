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
    public long date;
    /** Ticked in the "My projects" list; not stored. */
    @Ignore
    public boolean selected;
}
