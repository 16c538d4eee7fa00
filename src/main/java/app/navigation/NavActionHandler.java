/*
 * Routes single-argument UI callbacks from the editor and project screens. invoke dispatches on
 * type to onItemClick for a clicked list position, to createProject for a title string, or handles
 * a confirmation boolean or a Google account itself. onItemClick either applies a font or resets
 * the static thumbnail bitmap size kept in MainActivity, then rescales the subtitle style and
 * subtitles to that size. createProject either retitles an existing ProjectEntity and refreshes
 * the projects screen, or makes a project folder and saves into it; both paths finish in a
 * coroutine on the owner's lifecycle scope.
 */
package app.navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;


import adapters.FontAdapter;
import adapters.FontItem;
import app.media.LyricsFrameRenderer;
import app.media.SaveProjectTask;
import app.media.ThumbnailFrame;
import app.tasks.FlagResetLambda;
import app.tasks.MyProjectsRefreshCoroutine;
import auth.drive.DriveSignInManager;
import auth.drive.SignInListener;
import kotlin.Unit;
import checks.Preconditions;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.internal.ads.w01;
import com.google.android.gms.internal.play_billing.q1_2;
import com.pellania.fragments.MainFragment;
import com.pellania.fragments.MyProjectsFragment;
import com.pellania.melrarel.EditorViewModel;
import com.pellania.melrarel.MainActivity;
import com.pellania.melrarel.R;
import app.database.AppDatabase;
import app.projects.ProjectEntity;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import androidx.lifecycle.LifecycleOwnerKt;

import java.io.File;
import java.util.ArrayList;

/**
 * One callback class whose behaviour is chosen by type, with target and payload cast differently
 * for each type. Type 3 handles a yes/no result,
 * 4 and 5 handle list clicks, 7 handles sign-in, and 6 and the rest create projects. A target or
 * payload that does not match its type fails with ClassCastException.
 */
public final class NavActionHandler extends Lambda<Unit> implements Function1<Object, Unit> {
   /**
    * Fixed at construction, so one instance always takes the same branch in every method.
    */
   public final int type;
   public final Object target;
   public final Object payload;

   public NavActionHandler(Object target, int type, Object payload) {
      // Arity 1 matches invoke, which takes exactly one argument.
      super(1);
      this.type = type;
      this.target = target;
      this.payload = payload;
   }

   /**
    * For type 4 the position indexes the adapter's items; for every other type it picks a
    * thumbnail layout.
    */
   public final void onItemClick(int position) {
      switch (this.type) {
         case 4: {
            // An out-of-range position makes the list lookup throw IndexOutOfBoundsException
            // before any state changes.
            String font = ((FontItem)((FontAdapter)this.target).items.get(position)).name;
            MainFragment fragment = (MainFragment) this.payload;
            int defaultValue = MainFragment.DEFAULT_VALUE;
            fragment.getMainActivity().getViewModel().setSubtitleFont(font);
            fragment.getPlayer().redraw(true);
            fragment.getPlayer().redraw(true);
            return;
         }
         default: {
            MainFragment fragment = (MainFragment) this.target;
            boolean portraitMode;
            // The chosen position is stored in the view model before any dimension is computed.
            fragment.getMainActivity().getViewModel().setAllThumbnailLevels(position);
            // Positions 4 to 6 are portrait (the dialog's vertical rows), so the default thumb width and height are swapped.
            if (position > 3) {
               portraitMode = true;
            } else {
               portraitMode = false;
            }
            // The shared logo bitmap is recycled and nulled on each layout change, whichever
            // branch follows.
            Bitmap logo = LyricsFrameRenderer.logoBitmap;
            if (logo != null) {
               logo.recycle();
            }
            LyricsFrameRenderer.logoBitmap = null;
            // Position 3 follows the view's aspect ratio, position 7 gives a square of
            // defaultThumbWidth on each side, and every other position uses the default size,
            // swapped when portrait.
            if (position != 3) {
               if (position != 7) {
                  if (portraitMode) {
                     MainActivity.bitmapHeight = MainActivity.defaultThumbWidth;
                     MainActivity.bitmapWidth = MainActivity.defaultThumbHeight;
                  } else {
                     MainActivity.bitmapHeight = MainActivity.defaultThumbHeight;
                     MainActivity.bitmapWidth = MainActivity.defaultThumbWidth;
                  }

                  // Each branch ends with the same three steps after the new size is set: rebuild
                  // bitmaps, reset the player, clear thumbnail offsets.
                  fragment.getMainActivity().updateBitmaps();
                  fragment.getPlayer().reset();
                  MainFragment.clearThumbnailOffsets(fragment);
               } else {
                  MainActivity.bitmapHeight = MainActivity.defaultThumbWidth;
                  MainActivity.bitmapWidth = MainActivity.defaultThumbWidth;
                  fragment.getMainActivity().updateBitmaps();
                  fragment.getPlayer().reset();
                  MainFragment.clearThumbnailOffsets(fragment);
               }
            } else {
               Point allViewSize = ((ThumbnailFrame) this.payload).viewSize;
               // The ratio is view width over height. With defaults of 1280 by 720 and a 1080x1920
               // view, the ratio is 0.5625, so the height starts at 720 and the width at 405.
               float ratio = (float)allViewSize.x / ((float)allViewSize.y * 1.0F);
               int right;
               if (ratio > 1.0F) {
                  right = MainActivity.defaultThumbWidth;
               } else {
                  right = MainActivity.defaultThumbHeight;
               }

               MainActivity.bitmapHeight = right;
               MainActivity.bitmapWidth = (int)((float)right * ratio);
               right = MainActivity.defaultThumbHeight;
               // The width is kept at least defaultThumbHeight; in the example 405 is raised to
               // 720 and the height becomes 720 / 0.5625 = 1280, which keeps the ratio.
               if (MainActivity.bitmapWidth < right) {
                  MainActivity.bitmapWidth = right;
                  MainActivity.bitmapHeight = (int)((float)right / ratio);
               }

               fragment.getMainActivity().updateBitmaps();
               fragment.getPlayer().reset();
               MainFragment.clearThumbnailOffsets(fragment);
            }

            EditorViewModel viewModel = fragment.getMainActivity().getViewModel();
            int width = MainActivity.bitmapWidth;
            int min = MainActivity.bitmapHeight;
            // The base size is the smaller side divided by 6; a 720x1280 bitmap gives 120.
            if (width <= min) {
               min = width;
            }

            viewModel.subtitleStyle.setBaseSize((float)min / 6.0F);
            ArrayList subtitles = fragment.getMainActivity().getViewModel().subtitles;
            EditorViewModel styleOwner = fragment.getMainActivity().getViewModel();
            width = MainActivity.bitmapWidth;
            // Subtitles are resized against the new bitmap width, after the style's base size is
            // updated.
            AppDatabase.resizeSubtitles(subtitles, styleOwner.subtitleStyle, width);
            fragment.getPlayer().redraw(true);
            // Set only after bitmaps, style and subtitles are all updated for the new size.
            MainActivity.hasProject = true;
         }
      }
   }

   public final void createProject(String title) {
      switch (this.type) {
         case 6: {
            // A null title throws here, before the project or fragment is touched.
            Preconditions.checkParameterNotNull(title, "title");
            ProjectEntity project = (ProjectEntity) this.target;
            project.title = title;
            MyProjectsFragment fragment = (MyProjectsFragment) this.payload;
            // The wait dialog is shown first; the coroutine runs in the fragment's lifecycle scope
            // and is cancelled when that lifecycle is destroyed.
            MainActivity.showPleaseWaitDefault(fragment.getMainActivity(), null, null, 3);
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new MyProjectsRefreshCoroutine(project, fragment, title, null));
            return;
         }
         default: {
            Preconditions.checkParameterNotNull(title, "title");
            MainActivity activity = (MainActivity) this.target;
            Context appContext = activity.getApplicationContext();
            Preconditions.checkExpressionNotNull(appContext, "applicationContext");
            // getExternalFilesDir returns null when external storage is unavailable, so internal
            // files storage is used instead.
            File appStorage = appContext.getExternalFilesDir(null);
            if (appStorage == null) {
               appStorage = appContext.getFilesDir();
            }

            File projectsDir = new File(appStorage, "Projects");
            if (!projectsDir.exists()) {
               // The result of mkdir is ignored here; if it fails, the project folder's own mkdir
               // below also fails.
               projectsDir.mkdir();
            }

            // The raw title is the folder name; an existing folder of that name is reused as is.
            File projectDir = new File(projectsDir, title);
            if (!projectDir.exists() && !projectDir.mkdir()) {
               // The title is not a usable folder name: keep letters, digits and '_' and add a free numeric suffix
               String name = projectDir.getAbsolutePath();
               Preconditions.checkNotNull(name);
               // Keeps only the last path segment. For example, "My Song!" becomes "My_Song" after
               // spaces become underscores and other characters are dropped.
               name = name.substring(name.lastIndexOf("/") + 1);
               Preconditions.checkExpressionNotNull(name, "this as java.lang.String).substring(startIndex)");
               String underscored = name.replace(" ", "_");
               StringBuilder newName = new StringBuilder();
               int length = underscored.length();

               for(int i = 0; i < length; ++i) {
                  if (Character.isLetterOrDigit(underscored.charAt(i)) || underscored.charAt(i) == '_') {
                     newName.append(underscored.charAt(i));
                  }
               }

               String baseName = newName.toString();
               Preconditions.checkExpressionNotNull(baseName, "newName.toString()");
               int index = 0;
               String suffix = "";

               // Candidates are built from baseName with suffix "", then "1", "2" and so on; the
               // loop stops at the first name that does not exist.
               while(true) {
                  File parentDir = projectDir.getParentFile();
                  String candidate = w01.l(baseName, suffix);
                  if (!(new File(parentDir, candidate)).exists()) {
                     break;
                  }

                  ++index;
                  suffix = String.valueOf(index);
               }

               String freeName = w01.l(baseName, suffix);
               File parentDir = projectDir.getParentFile();
               File renamedDir = new File(parentDir, freeName);
               // If this mkdir fails, projectDir keeps the original path, and saving still starts
               // with it.
               if (renamedDir.mkdir()) {
                  projectDir = renamedDir;
               }
            }

            Function1 callback = (Function1) this.payload;

            activity.showPleaseWait(R.string.saving, FlagResetLambda.VARIANT_9);
            // The original title is passed to the save task, even when the folder was renamed.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SaveProjectTask(activity, callback, projectDir, title, null));
         }
      }
   }

   @Override
   public final Unit invoke(Object var1) {
      Unit unit = Unit.INSTANCE;
      switch (this.type) {
         case 3:
            // true resets the player and runs the payload action; false hides the wait dialog,
            // starts a new project and opens any pending intent. A null var1 throws on unboxing.
            if ((Boolean) var1) {
               ((MainFragment) this.target).getPlayer().reset();
               ((Function0) this.payload).invoke();
            } else {
               MainFragment fragment = (MainFragment) this.target;
               fragment.getMainActivity().hidePleaseWait();
               fragment.startNewProject();
               MainFragment.openPendingIntent(fragment);
            }
            break;
         case 4:
            this.onItemClick(((Number) var1).intValue());
            break;
         case 5:
            this.onItemClick(((Number) var1).intValue());
            break;
         case 6:
            this.createProject((String) var1);
            break;
         case 7: {
            GoogleSignInAccount googleAccount = (GoogleSignInAccount) var1;
            Preconditions.checkParameterNotNull(googleAccount, "googleAccount");
            // The Drive service is set up before the listener is told, so the listener runs after
            // initialisation.
            DriveSignInManager.initDriveService((DriveSignInManager) this.target, googleAccount);
            BillingResult credentials = new BillingResult(googleAccount.getDisplayName(), googleAccount.getEmail(), googleAccount.getPhotoUrl());
            SignInListener listener = (SignInListener) this.payload;
            // The payload may be null, in which case sign-in only sets up the Drive service.
            if (listener != null) {
               listener.onSignedIn(credentials);
            }
            break;
         }
         default:
            this.createProject((String) var1);
      }

      return unit;
   }
}
