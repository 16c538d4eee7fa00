/*
 * Groups three static arrays of resource attribute ids for navigation, fragment and tab
 * attributes. They are created once at class load.
 */
package app.navigation;

public abstract class NavigationStyleables {
   public static final int[] navigationAttrs = new int[]{16842755, 2130968576, 2130968948, 2130968949, 2130969682};
   public static final int[] fragmentAttrs = new int[]{2130969431};
   public static final int[] tabAttrs = new int[]{2130969133};
}
