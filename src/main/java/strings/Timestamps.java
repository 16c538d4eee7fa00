package strings;

/** String concatenation that R8 outlined into one static method; MediaLibraryViewModel calls it by this name. */
public final class Timestamps {
    private Timestamps() {
    }

    public static String join(String a, String b, String c) {
        return a + b + c;
    }
}
