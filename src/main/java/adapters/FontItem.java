/*
 * Immutable value for a font entry, holding its name and whether it is custom. equals compares
 * both fields, allowing a null name, and hashCode combines them so that equal items hash alike.
 */
package adapters;

public final class FontItem {

    public final boolean custom;
    public final String name;

    public FontItem(String name, boolean custom) {
        this.name = name;
        this.custom = custom;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FontItem)) {
            return false;
        }
        FontItem fontItem = (FontItem) obj;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.name, fontItem.name) || this.custom != fontItem.custom) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int i = 0;
        // The result is name.hashCode() times 31, plus 1 when custom: a name hashing to 97 gives
        // 3007, or 3008 if custom. name must not be null here.
        int hashCode = this.name.hashCode() * 31;
        boolean z = this.custom;
        if (z) {
            i = 1;
        }
        return hashCode + i;
    }

    @Override
    public final String toString() {
        return "FontItem(name=" + this.name + ", custom=" + this.custom + ")";
    }
}
