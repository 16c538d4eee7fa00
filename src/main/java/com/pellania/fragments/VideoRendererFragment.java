/*
 * Shows the screen for rendering a video and its finished result: it binds the layout, starts a
 * render through VideoRendererSetup, and later swaps the progress card for a panel with a
 * thumbnail of the created video. The static MainActivity.pendingUri carries the finished video's
 * Uri across view and instance recreation, so onViewCreated and onResume can both jump straight to
 * the result. hasCreatedVideo stops onResume from showing the result a second time. Progress
 * arrives through updateProgress, and a "rs" value checked against 1 decides whether a search asks
 * to cancel and whether onResume cleans up.
 */
package com.pellania.fragments;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.c_2;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.google.android.gms.internal.play_billing.q1_2;
import com.pellania.melrarel.MainActivity;
import com.pellania.melrarel.R;
import com.pellania.melrarel.VideoRendererWorker;

import databinding.FrRenderVideoBinding;

import app.melrarel.util.VideoFileHelper;

import ui.click.ClickDispatcher;

import app.tasks.BaseFragment;
import app.tasks.FlagResetLambda;
import app.tasks.MainActivityCallback;
import app.tasks.VideoRendererAction;
import app.tasks.VideoRendererSetup;

import app.settings.AppSettings;

import toasts.ToastUtils;

public final class VideoRendererFragment extends BaseFragment {
    /**
     * Holds the bound views between onCreateView and onDestroyView; it is null outside that
     * window, so methods that touch it must run only while the view exists.
     */
    public FrRenderVideoBinding binding;
    /**
     * Static, so it is shared by every instance; it is false from onPause until the end of the
     * next onResume.
     */
    public static boolean isForeground;
    /**
     * Set by showCreatedVideo; while true, onResume does not show the result or navigate again.
     */
    public boolean hasCreatedVideo;
    /**
     * Read only by onResume, where true means Glide memory is cleared and every other resume step
     * is skipped; onViewCreated resets it to false.
     */
    public boolean isBackNavigation;

    public int pendingRequestCode = -1;

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Looks up each required view in turn and records its ID in id first, so a missing view
        // leaves its own ID in id; for example, a missing cancel button ends with id ==
        // R.id.cancel, and the exception names that resource.
        View inflate = inflater.inflate(R.layout.fr_render_video, container, false);
        int id = R.id.available_space;
        TextView textView = (TextView) inflate.findViewById(R.id.available_space);
        if (textView != null) {
            id = R.id.bar;
            ProgressBar progressBar = (ProgressBar) inflate.findViewById(R.id.bar);
            if (progressBar != null) {
                id = R.id.cancel;
                Button button = (Button) inflate.findViewById(R.id.cancel);
                if (button != null) {
                    id = R.id.continue_button;
                    Button button2 = (Button) inflate.findViewById(R.id.continue_button);
                    if (button2 != null) {
                        id = R.id.cv_created_panel;
                        ConstraintLayout constraintLayout = (ConstraintLayout) inflate.findViewById(R.id.cv_created_panel);
                        if (constraintLayout != null) {
                            id = R.id.cv_creating_panel;
                            CardView cardView = (CardView) inflate.findViewById(R.id.cv_creating_panel);
                            if (cardView != null) {
                                id = R.id.left_text;
                                TextView textView2 = (TextView) inflate.findViewById(R.id.left_text);
                                if (textView2 != null) {
                                    id = R.id.main_centered_container;
                                    LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.main_centered_container);
                                    if (linearLayout != null) {
                                        id = R.id.progress_title;
                                        TextView textView3 = (TextView) inflate.findViewById(R.id.progress_title);
                                        if (textView3 != null) {
                                            id = R.id.right_text;
                                            TextView textView4 = (TextView) inflate.findViewById(R.id.right_text);
                                            if (textView4 != null) {
                                                id = R.id.thumbnail_image;
                                                ImageView imageView = (ImageView) inflate.findViewById(R.id.thumbnail_image);
                                                if (imageView != null) {
                                                    id = R.id.thumbnail_image_fg;
                                                    View thumbnailForeground = inflate.findViewById(R.id.thumbnail_image_fg);
                                                    if (thumbnailForeground != null) {
                                                        id = R.id.video_share;
                                                        ImageButton imageButton = (ImageButton) inflate.findViewById(R.id.video_share);
                                                        if (imageButton != null) {
                                                            // The layout root must be a ScrollView; the binding
                                                            // and the returned view both use it.
                                                            ScrollView scrollView = (ScrollView) inflate;
                                                            binding = new FrRenderVideoBinding(scrollView, textView, progressBar, button, button2, constraintLayout, cardView, textView2, linearLayout, textView3, textView4, imageView, thumbnailForeground, imageButton);
                                                            return scrollView;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some findViewById returned null; id still holds the ID of that first
        // missing view.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(id)));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Drops the view references so they are not kept after the view is destroyed.
        binding = null;
    }

    @Override
    public final void onPause() {
        super.onPause();

        isForeground = false;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Coming back through navigation only frees Glide's memory cache; no interstitial,
        // notification or result handling runs.
        if (isBackNavigation) {
            getMainActivity().clearGlideMemory();
        } else {
            getMainActivity().loadInterstitialIfDue();

            boolean cancelled = VideoRendererWorker.cancelled;
            Context applicationContext = getMainActivity().getApplicationContext();
            // Everything below runs only when q1_2.u for key "rs" returns a value other than 1.
            boolean isAppBusy = q1_2.u(3, applicationContext, "rs") == 1;
            if (!isAppBusy) {
                NotificationManager notificationManager = (NotificationManager) getMainActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    // Cancels the notification with ID 51424, the same ID onViewCreated cancels
                    // before starting a render.
                    notificationManager.cancel(51424);
                }
                // With no result shown yet, a stored Uri is displayed; without one, the user is
                // sent to the my-videos destination (which itself waits for permission).
                if (!hasCreatedVideo) {
                    Uri uri = MainActivity.pendingUri;
                    if (uri != null) {
                        showCreatedVideo(uri);
                    } else {
                        onPageSelected(R.id.destination_my_videos);//destination_my_videos
                    }
                }
            }
        }
        // Set last, after all resume work, so isForeground stays false while that work runs.
        isForeground = true;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Restores the pending video only when state is being restored and rememberedSize is 2;
        // the Uri comes from preference "cvu" and the title from "cvt", which defaults to an empty
        // string.
        if (savedInstanceState != null && getMainActivity().rememberedSize == 2) {
            String string = PreferenceManager.getDefaultSharedPreferences(getMainActivity()).getString("cvu", null);
            if (string != null) {
                MainActivity.pendingUri = Uri.parse(string);
                String string2 = PreferenceManager.getDefaultSharedPreferences(getMainActivity()).getString("cvt", "");
                AppSettings.title = string2;
            }
        }

        isBackNavigation = false;
        ((ProgressBar) binding.bar).setMax(100);
        // One ClickDispatcher with code 23 serves all four clickable views.
        ClickDispatcher clickListener = new ClickDispatcher(this, 23);
        ((View) binding.thumbnailImageFg).setOnClickListener(clickListener);
        ((ImageButton) binding.videoShare).setOnClickListener(clickListener);
        ((Button) binding.cancel).setOnClickListener(clickListener);
        ((Button) binding.continueButton).setOnClickListener(clickListener);
        getMainActivity().setTitle(AppSettings.title);
        getMainActivity().setDrawerEnabled(false, true);
        // Layout direction 0 is LTR, so the progress card keeps a left-to-right layout even in RTL
        // locales.
        ViewCompat.setLayoutDirection((CardView) binding.cvCreatingPanel, 0);
        // A known result Uri skips rendering entirely; otherwise a new render is started below.
        if (MainActivity.pendingUri != null) {
            showCreatedVideo(MainActivity.pendingUri);
        } else {
            long freeSpace = VideoFileHelper.getVideosDir(getMainActivity()).getFreeSpace();
            // 2^32 bytes is 4 GiB, so the free-space label is shown only when less than 4 GiB is
            // free; with 3 GiB free, the label shows the formatted size.
            boolean condition = freeSpace < Math.pow(2, 32);
            if (condition) {
                String s = VideoFileHelper.formatFileSize(freeSpace);
                TextView textView = (TextView) binding.availableSpace;
                q1_2.N(textView);
                ((TextView) binding.availableSpace).setText(getString(R.string.available_space_x, s));
            }
            MainActivity.showPleaseWaitDefault(getMainActivity(), null, null, 3);
            // Passes 1 under the same "rs" key that onResume and onSearchStarted compare against
            // 1.
            q1_2.L(1, getMainActivity(), "rs");
            NotificationManager notificationManager = (NotificationManager) getMainActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                boolean cancelled = VideoRendererWorker.cancelled;
                notificationManager.cancel(51424);
            }
            // Starts the render setup last, after the wait dialog, the "rs" call and the
            // notification cleanup.
            q1_2.F(this, new VideoRendererSetup(this, null));
        }
    }

    @Override
    public final void onPageSelected(int position) {
        // Only the my-videos destination is handled; any other position is ignored.
        if (position == R.id.destination_my_videos) {
            NavController navigator = NavHostFragment.findNavController(this);
            int sdkVersion = Build.VERSION.SDK_INT;
            boolean atLeastTiramisu = sdkVersion >= Build.VERSION_CODES.TIRAMISU;
            // On Android 13 (Tiramisu) and later the video-specific media permission is requested;
            // older versions use external storage read permission.
            String perm = atLeastTiramisu ? "android.permission.READ_MEDIA_VIDEO" : "android.permission.READ_EXTERNAL_STORAGE";
            // Request code 30 matches the position onItemLongPressed checks; navigation happens
            // here only when requestPermission returns true right away.
            boolean permitted = getMainActivity().requestPermission(30, perm);
            if (permitted) {
                navigator.navigate(R.id.action_render_to_my_videos, new Bundle(), null);
            }
        }
    }

    @Override
    public final void onSearchStarted() {
        boolean cancelled = VideoRendererWorker.cancelled;
        Context applicationContext = getMainActivity().getApplicationContext();
        // Same "rs" check as onResume, with the opposite outcome: a value of 1 makes a search
        // offer to cancel the video.
        boolean isAppBusy = q1_2.u(3, applicationContext, "rs") == 1;
        if (isAppBusy) {
            showCancelDialog();
        }
    }

    @Override
    public final void handleIntent(@NonNull Intent intent) {
        // Formats the "still in progress" message with the current title from AppSettings; every
        // intent gets this toast and nothing else.
        String message = getString(R.string.wildcard_still_in_progress, AppSettings.title);

        MainActivity activity = getMainActivity();
        ToastUtils.show(64, activity, Toast.makeText(activity, message, Toast.LENGTH_SHORT), 48, 0);
    }

    public final void showCancelDialog() {
        // Sets the worker's busy flag before the dialog appears.
        VideoRendererWorker.busy = true;

        // The yes action is VideoRendererAction with code 0; the two FlagResetLambda variants are
        // passed for the other outcomes, and the flags argument is 128 | 1, which is 129.
        q1_2.P(getMainActivity(), null, R.string.cancel_video_creation, R.string.yes, R.string.no, new VideoRendererAction(this, 0), FlagResetLambda.VARIANT_3, FlagResetLambda.VARIANT_4, 128 | 1);
    }

    public final void startUpload() {
        // Uploads only when the "coco" setting is true; it defaults to false, so an absent value
        // means no upload.
        if (q1_2.p(getMainActivity(), "coco", false)) {
            if (VideoFileHelper.isNetworkAvailable(getMainActivity())) {
                // The Google Drive task runs with a MainActivityCallback tied to this fragment and
                // code 0.
                getMainActivity().getGoogleDrive().execute(new MainActivityCallback(this, 0));
            } else {
                // Without a network connection, the user gets a toast, q1_2.L is called for key
                // "pco", and MainActivity.coins is reset to 0.
                VideoFileHelper.showToast(getMainActivity(), R.string.no_internet_connection, true);
                q1_2.L(1, getMainActivity(), "pco");
                getMainActivity();
                MainActivity.coins = 0;
            }
        }
    }

    public final void showCreatedVideo(Uri uri) {
        // Stores the Uri statically first, so a recreated fragment or a later resume can show this
        // result again.
        MainActivity.pendingUri = uri;

        DrawableCrossFadeFactory.Builder crossFadeBuilder = new DrawableCrossFadeFactory.Builder();
        crossFadeBuilder.setCrossFadeEnabled(true);
        DrawableCrossFadeFactory crossFadeFactory = crossFadeBuilder.build();
        try {
            String thumbnailPath = getMainActivity().getVideoThumbnailPath(uri);
            // Without a stored thumbnail path, Glide loads the video Uri directly; otherwise it
            // loads the thumbnail file. Both paths cross-fade in over a play-icon placeholder.
            if (thumbnailPath == null) {
                RequestBuilder uriRequest = Glide.with(this).load(uri);
                DrawableTransitionOptions transitionOptions = DrawableTransitionOptions.withCrossFade(crossFadeFactory);
                RequestBuilder request = (RequestBuilder) uriRequest.transition(transitionOptions).placeholder(R.drawable.ic_play_circle_outline_24dp);
                request.into((ImageView) binding.thumbnailImage);
            } else {
                RequestManager requestManager = Glide.with(this);
                // Loads the thumbnail file as a drawable
                RequestBuilder pathRequest = requestManager.asDrawable().load(thumbnailPath);
                DrawableTransitionOptions transitionOptions = DrawableTransitionOptions.withCrossFade(crossFadeFactory);
                RequestBuilder request = (RequestBuilder) pathRequest.transition(transitionOptions).placeholder(R.drawable.ic_play_circle_outline_24dp);
                request.into((ImageView) binding.thumbnailImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Passes the creating card to q1_2.x and the created panel to q1_2.X after the thumbnail
        // request is made.
        CardView cardView = (CardView) binding.cvCreatingPanel;
        q1_2.x(cardView);
        ConstraintLayout constraintLayout = (ConstraintLayout) binding.cvCreatedPanel;
        q1_2.X(constraintLayout);
        startUpload();
        // Set last, after the upload starts; it keeps onResume from calling this method again.
        hasCreatedVideo = true;
    }

    /**
     * Expects progress from 0 to 100, matching the maximum set in onViewCreated; ProgressBar
     * clamps values outside that range. Needs the binding, so it must not run after onDestroyView.
     */
    public final void updateProgress(String title, int progress, String textLeft, String textRight) {
        ((TextView) binding.progressTitle).setText(title);
        ((ProgressBar) binding.bar).setProgress(progress);
        ((TextView) binding.leftText).setText(textLeft);
        ((TextView) binding.rightText).setText(textRight);
    }

    @Override
    public final void onItemLongPressed(int position) {
        // Position 30 is the permission request code used in onPageSelected, so this retries
        // navigation to my videos through dispatchPageSelected.
        if (position == 30) {
            dispatchPageSelected(this, R.id.destination_my_videos);
        }
    }
}
