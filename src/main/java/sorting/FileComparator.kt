package sorting

import java.io.File

/** Order of files in the app's lists; kind 5 (the custom fonts) sorts by name. */
class FileComparator(private val kind: Int) : Comparator<File> {
    override fun compare(a: File, b: File): Int = a.name.compareTo(b.name, ignoreCase = true)
}
