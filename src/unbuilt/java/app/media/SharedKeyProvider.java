/*
 * Implements l8.e_2 by returning FlagResetLambda.INSTANCE from a(). equals accepts only other
 * SharedKeyProvider objects and passes that instance, along with the other object's a(), to
 * j5.a_2.a. hashCode is that instance's hash.
 */
package app.media;

public final class SharedKeyProvider implements l8.e_2 {
    @Override
    public final b8.a_2 a() {
        return app.tasks.FlagResetLambda.INSTANCE;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof SharedKeyProvider && (obj instanceof l8.e_2)) {
            return j5.a_2.a(app.tasks.FlagResetLambda.INSTANCE, ((l8.e_2) obj).a());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return app.tasks.FlagResetLambda.INSTANCE.hashCode();
    }
}
