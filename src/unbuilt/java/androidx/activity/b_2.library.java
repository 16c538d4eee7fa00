// Library code that R8 merged into b_2 (src/pending/java/androidx/activity/b_2.java): parts no app code reaches, which
// cannot compile against the libraries' public API. Cut out of the built class and kept here, out of the build.

// ---- from line 3 of the first commit's b_2.java ----
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.lifecycle.s0_2;
import androidx.work.CoroutineWorker;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.google.android.material.sidesheet.SideSheetBehavior;

// ---- from line 21 of the first commit's b_2.java ----
import callbacks.ActionCallback;
import collections.AppSettings;
import compat.ActivityCallbacks;
import compat.ActivityRecreateHelper;
import compat.ColorResources;
import concurrent.WorkerFuture;
import constraints.ConstraintsTracker;
import data.Trackers;
import data.WorkSpec;
import data.WorkSpecDao;

// ---- from line 33 of the first commit's b_2.java ----
import drag.DragHelper;
import futures.ErrorState;
import futures.ResultFuture;
import listeners.ListenerRunnable;
import manager.WorkManagerImpl;
import ui.click.ExpandablePanel;
import ui.click.SearchPanel;

// ---- from line 41 of the first commit's b_2.java ----
import resources.ResourceGuard;
import sheet.SettleTask;
import tags.Tags;
import tasks.BaseFragment;

// ---- from line 53 of the first commit's b_2.java ----

import work.Delegate;
import work.Failure;
import work.Retry;
import work.ThemeUtils;
import work.WorkLogger;

// ---- from line 74 of the first commit's b_2.java ----
	// Starts the delegate worker once its constraints are met.
	private final void a() {
        ConstraintTrackingWorker worker = (ConstraintTrackingWorker) this.d;
        Intrinsics.checkNotNullParameter(worker, "this$0");
        // If worker.j already holds an ErrorState, no delegate is created or started.
        if (worker.j.state instanceof ErrorState) {
            return;
        }
        Object className = worker.getInputData().values.get("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME");
        String workerClassName = null;
        if (className instanceof String) {
            workerClassName = (String) className;
        }
        WorkLogger logger = WorkLogger.get();
        Intrinsics.checkNotNullExpressionValue(logger, "get()");
        // A class name that is missing, not a String, or empty skips to the warning at the end and
        // completes with Failure.
        if (workerClassName != null && workerClassName.length() != 0) {
            worker.k = worker.getWorkerFactory().createWorker(worker.getApplicationContext(), workerClassName, worker.g);
            Delegate delegate = worker.k;
            if (delegate == null) {
                String tag = Tags.TAG;
                logger.debug(tag, "No worker to delegate to.");
                ResultFuture future = worker.j;
                Intrinsics.checkNotNullExpressionValue(future, "future");
                future.set(new Failure());
                return;
            }
            WorkManagerImpl workManager = WorkManagerImpl.getInstance(worker.getApplicationContext());
            WorkSpecDao workSpecDao = workManager.database.workSpecDao();
            String uuid = worker.getId().toString();
            Intrinsics.checkNotNullExpressionValue(uuid, "id.toString()");
            WorkSpec workSpec = workSpecDao.getWorkSpec(uuid);
            // When no stored spec exists for this id, the result is Failure, not Retry.
            if (workSpec == null) {
                ResultFuture future2 = worker.j;
                Intrinsics.checkNotNullExpressionValue(future2, "future");
                String unusedTag = Tags.TAG;
                future2.set(new Failure());
                return;
            }
            Trackers trackers = workManager.trackers;
            Intrinsics.checkNotNullExpressionValue(trackers, "workManagerImpl.trackers");
            ConstraintsTracker constraintsTracker = new ConstraintsTracker(trackers, worker);
            constraintsTracker.replace(AppSettings.toList(workSpec));
            String uuid2 = worker.getId().toString();
            Intrinsics.checkNotNullExpressionValue(uuid2, "id.toString()");
            // Unmet constraints complete with Retry rather than Failure, and the delegate is never
            // started.
            if (!constraintsTracker.isConstrained(uuid2)) {
                logger.debug(Tags.TAG, "Constraints not met for delegate " + className + ". Requesting retry.");
                ResultFuture future3 = worker.j;
                Intrinsics.checkNotNullExpressionValue(future3, "future");
                future3.set(new Retry());
                return;
            }
            logger.debug(Tags.TAG, "Constraints met for delegate " + className);
            try {
                Delegate startedDelegate = worker.k;
                // worker.k is read again here. A null throws inside the try and ends in the catch
                // below.
                Intrinsics.checkNotNull(startedDelegate);
                WorkerFuture startWork = startedDelegate.startWork();
                Intrinsics.checkNotNullExpressionValue(startWork, "delegate!!.startWork()");
                // The listener runs on the background executor once the delegate's future
                // completes.
                startWork.addListener(new ListenerRunnable(worker, 11, startWork), worker.getBackgroundExecutor());
                return;
            } catch (Throwable error) {
                String tag2 = Tags.TAG;
                String message = "Delegated worker " + workerClassName + " threw exception in startWork.";
                // 3 is Log.DEBUG, so the stack trace is logged only at debug level or finer.
                if (logger.logLevel <= 3) {
                    Log.d(tag2, message, error);
                }
                // The worker.i check is made while holding worker.h. It decides whether the throw
                // ends in Retry or in Failure.
                synchronized (worker.h) {
                    if (worker.i) {
                        logger.debug(tag2, "Constraints were unmet, Retrying.");
                        ResultFuture future4 = worker.j;
                        Intrinsics.checkNotNullExpressionValue(future4, "future");
                        future4.set(new Retry());
                    } else {
                        ResultFuture future5 = worker.j;
                        Intrinsics.checkNotNullExpressionValue(future5, "future");
                        future5.set(new Failure());
                    }
                }
                return;
            }
        }
        String tag3 = Tags.TAG;
        logger.warning(tag3, "No worker to delegate to.");
        ResultFuture future6 = worker.j;
        Intrinsics.checkNotNullExpressionValue(future6, "future");
        future6.set(new Failure());
    }


// ---- from line 178 of the first commit's b_2.java ----
            case 0:
                ((k_2) this.d).invalidateOptionsMenu();
                return;
            case 1:
                l_2.a((l_2) this.d);
                return;
            case 2:
                ((q_2) this.d).b();
                return;
            case 3:
                Activity activity = (Activity) this.d;
                Object colorResources = ColorResources.instance;
                // A finishing activity is left alone and is not recreated.
                if (!activity.isFinishing()) {
                    int sdk = Build.VERSION.SDK_INT;
                    // From API 28 recreate() is called directly, and handled keeps its initial
                    // true.
                    if (sdk >= 28) {
                        Class<?> helperClass = ActivityRecreateHelper.activityClass;
                        activity.recreate();
                    } else {
                        Class<?> helperClass2 = ActivityRecreateHelper.activityClass;
                        if (sdk == 26 || sdk == 27) {
                            invokeDirectly = true;
                        } else {
                            invokeDirectly = false;
                        }
                        Method method = ActivityRecreateHelper.invokeMethod;
                        // Recreate through the reflective helper; fall back to recreate() below if it fails.
                        handled = false;
                        // The reflective path is tried only if at least one helper field resolved
                        // and, on API 26 or 27, the invoke method resolved too. In every other
                        // case handled stays false and plain recreate() runs below.
                        if ((!invokeDirectly || method != null) && (ActivityRecreateHelper.secondaryField != null || ActivityRecreateHelper.primaryField != null)) {
                            try {
                                Object secondaryValue = ActivityRecreateHelper.secondaryMap.get(activity);
                                // Both reflected values must be present. If either is null,
                                // nothing is registered and the fallback recreate() is used.
                                if (secondaryValue != null) {
                                    Object primaryValue = ActivityRecreateHelper.primaryMap.get(activity);
                                    if (primaryValue != null) {
                                        Application app = activity.getApplication();
                                        ActivityCallbacks callbacks = new ActivityCallbacks(activity);
                                        app.registerActivityLifecycleCallbacks(callbacks);
                                        Handler handler = ActivityRecreateHelper.mainHandler;
                                        handler.post(new ActionRunnable(callbacks, secondaryValue, 1));
                                        try {
                                            if (invokeDirectly) {
                                                // The arguments are passed by position to the
                                                // reflected method. If their number or types don't
                                                // match, invoke throws, the outer catch swallows it,
                                                // and the plain recreate() fallback runs.
                                                method.invoke(primaryValue, secondaryValue, null, null, 0, Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE);
                                            } else {
                                                activity.recreate();
                                            }
                                        } finally {
                                            // This is posted from finally so it is queued even
                                            // when recreation throws. After a throw, handled is
                                            // still false and the fallback recreate() runs.
                                            handler.post(new ActionRunnable(app, callbacks, 2));
                                        }
                                        handled = true;
                                    }
                                }
                            } catch (Throwable unused) {
                            }
                        }
                    }
                    if (!handled) {
                        activity.recreate();
                        return;
                    }
                    return;
                }
                return;
            case 4:
                s0_2 owner = (s0_2) this.d;
                s0_2 instance = s0_2.k;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                // ON_STOP below also requires owner.e, which is set here together with ON_PAUSE.
                // So a stop is never dispatched unless the pause was recorded first.
                if (owner.d == 0) {
                    owner.e = true;
                    owner.h.e(androidx.lifecycle.o_2.ON_PAUSE);
                }
                if (owner.c == 0 && owner.e) {
                    owner.h.e(androidx.lifecycle.o_2.ON_STOP);
                    owner.f = true;
                    return;
                }
                return;
            case 5:
                ResourceGuard resourceGuard = (ResourceGuard) this.d;
                // The flag is cleared and the job cancelled under the lock, and only then is the
                // resource closed. An IOException from close() leaves run() unchecked and releases
                // the lock as it propagates.
                synchronized (resourceGuard.lock) {
                    resourceGuard.active = false;
                    resourceGuard.job.cancel();
                    Closeable closeable = resourceGuard.resource;
                    if (closeable != null) {
                        try {
                            closeable.close();
                        } catch (IOException e) {
                            // rethrow never returns. The throw here only gives the compiler a way
                            // out of the branch.
                            throw rethrow(e);
                        }
                    }
                }
                return;
            case 6:
                CoroutineWorker coroutineWorker = (CoroutineWorker) this.d;
                Intrinsics.checkNotNullParameter(coroutineWorker, "this$0");
                if (coroutineWorker.h.state instanceof ErrorState) {
                    ThemeUtils.applyTheme(coroutineWorker.g);
                    return;
                }
                return;
            case 7:
                a();
                return;
            case 8:
                com.applovin.exoplayer2.a.a_2.b0((com.applovin.exoplayer2.a.a_2) this.d);
                return;
            case 9:
                com.applovin.exoplayer2.m.a.i_2.a((com.applovin.exoplayer2.m.a.i_2) this.d);
                return;
            case 10:
                com.applovin.exoplayer2.ui.d_2.a((com.applovin.exoplayer2.ui.d_2) this.d);
                return;
            case 11:
                ((IndicatorHolder) this.d).drawable.jumpToCurrentState();
                return;
            case 12:
                SettleTask settleTask = (SettleTask) this.d;
                // pending is cleared first so that settleTo can schedule a fresh run while
                // settling continues.
                settleTask.pending = false;
                DragHelper dragHelper = ((SideSheetBehavior) settleTask.sheet).i;
                if (dragHelper != null && dragHelper.continueSettling()) {
                    settleTask.settleTo(settleTask.targetState);
                    return;
                }
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) settleTask.sheet;
                if (sideSheetBehavior.h == 2) {
                    sideSheetBehavior.s(settleTask.targetState);
                    return;
                }
                return;
            case 13:
                ((SearchPanel) this.d).setExpanded(true);
                return;
            case 14:
                ExpandablePanel panel = (ExpandablePanel) this.d;
                boolean isPopupShowing = panel.textView.isPopupShowing();
                panel.setPopupShowing(isPopupShowing);
                // The current popup state is stored after it is applied, so later checks compare
                // against what is actually shown.
                panel.popupWasShowing = isPopupShowing;
                return;

// ---- from line 408 of the first commit's b_2.java ----

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased, so this cast is never checked and the original exception propagates
        // unchanged.
        throw (T) thrown;
