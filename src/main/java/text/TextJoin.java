package text;

/**
 * Joins three strings in order (HelpFragment wraps a link text in its anchor tags with it).
 */
public final class TextJoin {
    private TextJoin() {
    }

    public static String join(String first, String second, String third) {
        return first + second + third;
    }
}
