/*
 * Keeps three fixed int arrays as static constants in an abstract class that has no other members.
 */
package app.media;

// Attribute id arrays for styleable lookups.
public abstract class ThemeAttrIds {
   public static final int[] attrsFirst = new int[]{2130968672, 2130969316, 2130969510};
   public static final int[] attrsSecond = new int[]{2130968730, 2130968816, 2130969075, 2130969724};
   public static final int[] attrsThird = new int[]{2130969828, 2130969829, 2130969830, 2130969831, 2130969832};
}
