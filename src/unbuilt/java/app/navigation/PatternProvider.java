/*
 * Compiles a regular expression taken from a DeepLink. Type 0 uses its regex as written, and any
 * other type uses caseInsensitiveRegex with the CASE_INSENSITIVE flag. A null source string gives
 * a null Pattern.
 */
package app.navigation;

import java.util.regex.Pattern;

import functions.ActionCallback;
import lambdas.LambdaBase;

public final class PatternProvider extends LambdaBase implements ActionCallback {
   public final int type;
   public final DeepLink options;

   public PatternProvider(DeepLink options, int type) {
      // Arity 0 matches invoke, which takes no arguments.
      super(0);
      this.type = type;
      this.options = options;
   }

   public final Pattern compilePattern() {
      switch (this.type) {
         case 0: {
            String regex = this.options.regex;
            Pattern pattern = null;
            if (regex != null) {
               // Each call compiles again, and an invalid expression throws
               // PatternSyntaxException.
               pattern = Pattern.compile(regex);
            }

            return pattern;
         }
         default: {
            String regex = this.options.caseInsensitiveRegex;
            Pattern pattern = null;
            if (regex != null) {
               pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
            }

            return pattern;
         }
      }
   }

   @Override
   public final Object invoke() {
      switch (this.type) {
         case 0:
            return this.compilePattern();
         default:
            return this.compilePattern();
      }
   }
}
