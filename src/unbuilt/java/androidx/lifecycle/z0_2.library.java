// Library code that R8 merged into z0_2 (src/pending/java/androidx/lifecycle/z0_2.java): parts no app code reaches, which
// cannot compile against the libraries' public API. Cut out of the built class and kept here, out of the build.

// ---- from line 23 of the first commit's z0_2.java ----
import media.PlayerState;

import navigation.NavigationSnapshot;
import navigation.NavigationState;

import refs.RefHolder;

import sqlite.DatabaseHelper;
import sqlite.OpenHelperConfig;

import startup.Initializer;

// ---- from line 112 of the first commit's z0_2.java ----
         case 0:
            result = com.bumptech.glide.f_2.y((k1_2)this.e);
            break;
         case 1: {
            NavigationState state = (NavigationState)this.e;
            result = new NavigationSnapshot(state.primary, state.secondary);
            break;
         }
         case 2:
            result = ((Initializer)this.e).create();
            break;
         case 3: {
            OpenHelperConfig config = (OpenHelperConfig)this.e;
            SQLiteOpenHelper helper;
            // Only on API 23+, with a non-null name and the flag set, is the database opened by
            // absolute path under the no-backup directory. Otherwise config.name is passed
            // unchanged.
            if (Build.VERSION.SDK_INT >= 23 && config.name != null && config.useNoBackupDirectory) {
               Context context = config.context;
               File noBackupDir = context.getNoBackupFilesDir();
               File file = new File(noBackupDir, config.name);
               Context helperContext = config.context;
               String path = file.getAbsolutePath();
               helper = new DatabaseHelper(
                  helperContext, path, new RefHolder(null, 7), config.callback, config.allowDataLoss
               );
            } else {
               helper = new DatabaseHelper(config.context, config.name, new RefHolder(null, 7), config.callback, config.allowDataLoss);
            }

            // Applied after construction so both branches get the same write-ahead logging
            // setting.
            helper.setWriteAheadLoggingEnabled(((OpenHelperConfig)this.e).writeAheadLogging);
            result = helper;
            break;
         }
