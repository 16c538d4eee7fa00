// Library code that R8 merged into NavActionHandler (src/pending/java/app/navigation/NavActionHandler.java): parts no app code reaches, which
// cannot compile against the libraries' public API. Cut out of the built class and kept here, out of the build.

// ---- from line 60 of the first commit's NavActionHandler.java ----
   }

   /**
    * Type 1 runs target as an SQL statement, with payload as its bind arguments.
    */
   public final Object runOnDb(SqlDatabase db) {
      switch (this.type) {
         case 1:
            Preconditions.checkParameterNotNull(db, "db");
            db.execSql((String)this.target, (Object[])this.payload);
            return null;
         default:
            Preconditions.checkParameterNotNull(db, "db");
            QueryHolder query = (QueryHolder) this.target;
            query.getClass();
            db.query(null);
            query.getClass();
            throw null;
      }

// ---- from line 278 of the first commit's NavActionHandler.java ----
         case 0: {
            NavOptionsBuilder builder = (NavOptionsBuilder) var1;
            Preconditions.checkParameterNotNull(builder, "$this$navOptions");
            y0_2 animSetup = y0_2.h;
            LaunchOptionsBuilder animBuilder = new LaunchOptionsBuilder();
            animSetup.invoke(animBuilder);
            int enterAnim = animBuilder.enterAnim;
            z0_2 options = builder.optionsBuilder;
            options.a = enterAnim;
            options.b = animBuilder.exitAnim;
            options.c = -1;
            options.d = -1;
            // When the destination is a graph and no element of the sequence built from it equals
            // the current destination's parent, the back stack is popped to the graph's start.
            // With no current destination, null is compared, so no element matches.
            NavDestination destination = (NavDestination) this.target;
            boolean isGraph = destination instanceof NavGraph;
            boolean popToRoot = false;
            if (isGraph) {
               int destinationCompanion = NavDestination.destinationCompanion;
               Preconditions.checkParameterNotNull(destination, "<this>");
               LazySequence hierarchy = SequenceUtils.generateFrom(destination, y0_2.l);
               NavigationController controller = (NavigationController) this.payload;
               Iterator iterator = hierarchy.iterator();
               boolean noneMatches = true;

               while (iterator.hasNext()) {
                  NavDestination item = (NavDestination)iterator.next();
                  NavDestination current = controller.getCurrentDestination();
                  if (Preconditions.areEqual(item, current != null ? current.parent : null)) {
                     noneMatches = false;
                     break;
                  }
               }

               if (noneMatches) {
                  popToRoot = true;
               }
            }

            if (popToRoot) {
               int graphCompanion = NavGraph.graphCompanion;
               // Pop up to the start destination id of the controller's graph. Inclusiveness comes
               // from the pop-up builder after its setup has run.
               int startId = androidx.fragment.app.u0_2.t(((NavigationController) this.payload).getGraph()).j;
               y0_2 popUpToSetup = y0_2.i;
               builder.popUpToId = startId;
               PopUpToBuilder popUpToBuilder = new PopUpToBuilder();
               popUpToSetup.invoke(popUpToBuilder);
               builder.popUpToInclusive = popUpToBuilder.inclusive;
            }

            return unit;
         }
         case 1:
            return this.runOnDb((SqlDatabase) var1);
         case 2:
            return this.runOnDb((SqlDatabase) var1);
