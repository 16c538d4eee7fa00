package a6;

/** String concatenation that R8 outlined into one static method; the app's code calls it by this name. */
public final class a_2 {
    private a_2() {
    }

    public static String p(String a, String b, String c) {
        return a + b + c;
    }
}
