/*
 * Each method is a one-line pass-through with no logic of its own, so its exceptions and messages
 * come from the Kotlin runtime unchanged. Several names lead to the same Intrinsics call.
 */
package checks;

import kotlin.jvm.internal.Intrinsics;

/** Null and equality checks of the Kotlin runtime, under the names the app's code calls them by. */
public final class Preconditions {
    private Preconditions() {
    }

    public static void checkNotNull(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void checkNotNull(Object value, String message) {
        Intrinsics.checkNotNull(value, message);
    }

    /**
     * This and the next two methods are one check under three names: it throws when value is null,
     * naming the parameter.
     */
    public static void checkNotNullParameter(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkParameterNotNull(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkParameter(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    /**
     * This and the next three methods are likewise one check, naming the expression that gave
     * null.
     */
    public static void checkNotNullExpressionValue(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void checkExpressionNotNull(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void checkExpressionValue(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void checkNotNullValue(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    /**
     * True when both are null; otherwise first.equals(second), so a null first with a non-null
     * second gives false.
     */
    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    /**
     * Returns -1, 0 or 1; compare(3, 7) gives -1.
     */
    public static int compare(int first, int second) {
        return Intrinsics.compare(first, second);
    }

    /**
     * This and the next two methods always throw; they differ only in name.
     */
    public static void throwUninitialized(String property) {
        Intrinsics.throwUninitializedPropertyAccessException(property);
    }

    public static void throwUninitializedProperty(String property) {
        Intrinsics.throwUninitializedPropertyAccessException(property);
    }

    public static void throwUninitializedPropertyAccessException(String property) {
        Intrinsics.throwUninitializedPropertyAccessException(property);
    }
}
