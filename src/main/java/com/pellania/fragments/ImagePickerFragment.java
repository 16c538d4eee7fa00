/*
 * Collects image URIs from several sources (gallery, camera, a photos app and legacy intent
 * results) and hands them to pickImages, which shows a wait dialog and runs
 * ImagePickerLoadCoroutine once the fragment is started. Results arrive either through the two
 * launchers registered in onAttach or through onActivityResult, which turns each request code's
 * intent shape into a URI list. The camera path is shared state: createCameraPhotoUri stores the
 * photo path in VideoFileHelper.lastText, and onActivityResult reads it back for request code 20.
 * The binding exists only from onCreateView to onDestroyView, and onViewCreated leaves for home
 * when the activity has no audio timeline.
 */
package com.pellania.fragments;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.c_2;
import com.google.android.gms.internal.play_billing.q1_2;
import com.pellania.melrarel.MainActivity;
import com.pellania.melrarel.R;

import app.audio.playback.AudioTimeline;

import app.tasks.BaseFragment;
import app.tasks.FunctionObserver;
import app.tasks.ImagePickerLoadCoroutine;
import app.tasks.PickerResultCallback;
import app.tasks.SelectionUpdateAction;
import app.tasks.VideosViewModel;

import app.melrarel.util.VideoFileHelper;

import adapters.ImagePickerAdapter;

import binding.SubtitleBinding;

import ui.click.ClickDispatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import kotlin.text.StringsKt;

public final class ImagePickerFragment extends BaseFragment {
    public static final int INITIAL_MODE = 0;
    public ImagePickerAdapter imageAdapter;
    public VideosViewModel viewModel;
    /**
     * Registered in onAttach, so this is set before the view exists and can be launched from any
     * click handler.
     */
    public ActivityResultLauncher<Uri> takePhotoARL;
    public ActivityResultLauncher<String> getImageUriARL;
    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window gives
     * null.
     */
    public SubtitleBinding binding;

    /**
     * Builds one URI list from the result intent and passes it on only if it is non-empty; a null
     * intent is ignored entirely, even for the camera request. A resultCode of -1 is
     * Activity.RESULT_OK.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            ArrayList uris = new ArrayList();
            if (resultCode == -1 && requestCode == 40) {
                // A multi-select result puts its items in ClipData and leaves getData unset, so
                // ClipData is checked first and the single URI is the fallback.
                if (data.getClipData() != null) {
                    ClipData clipData = data.getClipData();
                    int length = clipData.getItemCount();
                    for (int i = 0; i < length; i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        uris.add(item.getUri());
                    }
                } else if (data.getData() != null) {
                    Uri uri = data.getData();
                    uris.add(uri);
                }
            } else if (requestCode == 30) {
                uris.addAll(VideoFileHelper.getUrisFromIntent(data));
            } else if (requestCode == 10) {
                if (data.getClipData() != null) {
                    ClipData clipData2 = data.getClipData();
                    int length2 = clipData2.getItemCount();
                    for (int i = 0; i < length2; i++) {
                        ClipData.Item item2 = clipData2.getItemAt(i);
                        Uri uri2 = item2.getUri();
                        uris.add(uri2);
                    }
                } else if (data.getData() != null) {
                    Uri uri3 = data.getData();
                    uris.add(uri3);
                } else {
                    // When neither ClipData nor data is set, the result may carry file paths
                    // joined by "|" in the "data" extra; for example "a.jpg|b.jpg" becomes two
                    // file URIs.
                    String stringExtra = data.getStringExtra("data");
                    if (stringExtra != null) {
                        for (String file : (String[]) ((Collection) StringsKt.split(stringExtra, new String[]{"|"}, false, 0)).toArray(new String[0])) {
                            uris.add(Uri.fromFile(new File(file)));
                        }
                    }
                }
            } else if (requestCode == 20 && resultCode == -1) {
                // Trim characters up to ' ' from both ends of the stored camera photo path
                CharSequence pendingPath = VideoFileHelper.lastText;
                // Worked example: for " /x.jpg\n" the loop advances start to 1 on the leading
                // space, then moves end back from 7 to 6 past the newline, giving subSequence(1,
                // 7) = "/x.jpg". A path made only of blanks leaves start past end and yields an
                // empty path.
                int end = pendingPath.length() - 1;
                int start = 0;
                boolean startFound = false;
                while (start <= end) {
                    char it = pendingPath.charAt(!startFound ? start : end);
                    boolean isBlankChar = it <= ' ';
                    if (!startFound) {
                        if (!isBlankChar) {
                            startFound = true;
                        } else {
                            start++;
                        }
                    } else if (!isBlankChar) {
                        break;
                    } else {
                        end--;
                    }
                }
                File file2 = new File(pendingPath.subSequence(start, end + 1).toString());
                uris.add(Uri.fromFile(file2));
            }
            // Skipping an empty list avoids showing the wait dialog and starting a load with
            // nothing to load.
            if (!uris.isEmpty()) {
                pickImages(uris);
            }
        }
    }

    /**
     * Both launchers must be registered before the fragment reaches STARTED, which is why they are
     * created here and not when a button is clicked. The view model is scoped to this fragment, so
     * it survives configuration changes but not the fragment itself.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.getImageUriARL = registerForActivityResult(new ActivityResultContracts.GetMultipleContents(), new PickerResultCallback(this, 0));
        this.takePhotoARL = registerForActivityResult(new ActivityResultContracts.TakePicture(), new PickerResultCallback(this, 1));
        this.viewModel = (VideosViewModel) new ViewModelProvider(this).get(VideosViewModel.class);
    }

    /**
     * Looks up each required view in turn, keeping the last ID tried in id so the exception can
     * name whichever view is missing from the layout.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_image_picker, container, false);
        int id = R.id.fab_from_camera;
        ImageButton imageButton = (ImageButton) view.findViewById(id);
        if (imageButton != null) {
            id = R.id.fab_from_gallery;
            ImageButton imageButton2 = (ImageButton) view.findViewById(id);
            if (imageButton2 != null) {
                id = R.id.fab_google_photos;
                ImageButton imageButton3 = (ImageButton) view.findViewById(id);
                if (imageButton3 != null) {
                    id = R.id.fab_ok;
                    ImageButton imageButton4 = (ImageButton) view.findViewById(id);
                    if (imageButton4 != null) {
                        id = R.id.grid;
                        RecyclerView recyclerView = (RecyclerView) view.findViewById(id);
                        if (recyclerView != null) {
                            id = R.id.no_images_message;
                            TextView textView = (TextView) view.findViewById(id);
                            if (textView != null) {
                                ConstraintLayout root = (ConstraintLayout) view;
                                this.binding = new SubtitleBinding(root, imageButton, imageButton2, imageButton3, imageButton4, recyclerView, textView, 6);
                                View view2 = (ConstraintLayout) this.binding.root;
                                return view2;
                            }
                        }
                    }
                }
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public final void onDestroyView() {
        // The fragment can outlive its view, so the binding is dropped to avoid holding destroyed
        // views.
        super.onDestroyView();
        this.binding = null;
    }

    /**
     * Requires the activity's audio timeline; without it the fragment pops back to home and sets
     * up nothing, so the binding, adapter and observers stay unset.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AudioTimeline timeline = getMainActivity().getViewModel().audioEditor;
        if (timeline == null) {
            Navigation.findNavController(getMainActivity(), R.id.nav_host_fragment).popBackStack(R.id.destination_home, false);
            return;
        }
        SubtitleBinding subtitleBinding = this.binding;
        RecyclerView grid = (RecyclerView) subtitleBinding.fifth;
        getMainActivity();
        // Three columns per row in the image grid.
        grid.setLayoutManager(new GridLayoutManager(getMainActivity(), 3));
        this.imageAdapter = new ImagePickerAdapter(this);
        this.imageAdapter.onItemClick = new SelectionUpdateAction(this, 0);
        SubtitleBinding subtitleBinding2 = this.binding;
        RecyclerView recyclerView = (RecyclerView) subtitleBinding2.fifth;
        recyclerView.setAdapter(this.imageAdapter);
        getMainActivity().searchQueryChanged = false;
        // One dispatcher serves all four buttons; it tells them apart by the clicked view.
        ClickDispatcher clickListener = new ClickDispatcher(this, 21);
        SubtitleBinding subtitleBinding3 = this.binding;
        ((ImageButton) subtitleBinding3.first).setOnClickListener(clickListener);
        SubtitleBinding subtitleBinding4 = this.binding;
        ((ImageButton) subtitleBinding4.second).setOnClickListener(clickListener);
        SubtitleBinding subtitleBinding5 = this.binding;
        ((ImageButton) subtitleBinding5.third).setOnClickListener(clickListener);
        SubtitleBinding subtitleBinding6 = this.binding;
        ((ImageButton) subtitleBinding6.fourth).setOnClickListener(clickListener);
        if (getMainActivity().isPhotosInstalled()) {
            // The photos-app icon is sized to 80% of dp54 in pixels, truncated; for example 54 px
            // becomes 43 px.
            int dp = (int) (getResources().getDimensionPixelSize(R.dimen.dp54) * 0.8f);
            Drawable pi = getMainActivity().getPhotosIcon(dp, dp);
            SubtitleBinding subtitleBinding7 = this.binding;
            ((ImageButton) subtitleBinding7.third).setOnClickListener(clickListener);
            SubtitleBinding subtitleBinding8 = this.binding;
            ((ImageButton) subtitleBinding8.third).setImageDrawable(pi);
        } else {
            SubtitleBinding subtitleBinding9 = this.binding;
            ImageButton imageButton = (ImageButton) subtitleBinding9.third;
            q1_2.x(imageButton);
        }
        // The wait dialog is shown before the list loads; the observer registered below is the
        // step that reacts when the list arrives.
        MainActivity.showPleaseWaitDefault(getMainActivity(), null, null, 3);
        VideosViewModel videosViewModel = this.viewModel;
        // Create the list holder and start loading on first access
        if (videosViewModel.videos == null) {
            videosViewModel.videos = new MutableLiveData();
            videosViewModel.loadVideos();
        }
        LiveData videos = videosViewModel.videos;
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        SelectionUpdateAction observer = new SelectionUpdateAction(this, 1);
        // Observing with the view lifecycle owner stops updates when the view is destroyed, so the
        // observer never touches a null binding.
        videos.observe(viewLifecycleOwner, new FunctionObserver(1, observer));
        VideosViewModel videosViewModel2 = this.viewModel;
        // A query left from an earlier search is cleared so the grid shows the unfiltered list
        // again.
        if (videosViewModel2.query.length() > 0) {
            VideosViewModel videosViewModel3 = this.viewModel;
            // Clearing the query reloads the list
            if (!"".equals(videosViewModel3.query)) {
                videosViewModel3.query = "";
                videosViewModel3.loadVideos();
            }
        }
    }

    @Override
    public final void handleIntent(Intent intent) {
        getMainActivity().pendingIntent = intent;
        onSearchStarted();
    }

    public final Uri createPhotoUri(String photoPath) {
        Uri uriForFile;
        File photoFile = new File(photoPath);
        if (Build.VERSION.SDK_INT <= 23) {
            uriForFile = Uri.fromFile(photoFile);
        } else {
            uriForFile = FileProvider.getUriForFile(getMainActivity(), getMainActivity().getPackageName() + ".fileprovider", photoFile);
        }
        return uriForFile;
    }

    /**
     * Builds the camera output file under filesDir/camera and records its path in
     * VideoFileHelper.lastText so the result handler can find the photo later.
     */
    public final Uri createCameraPhotoUri() {
        Uri uri;
        File cacheDir = new File(getMainActivity().getFilesDir(), "camera");
        cacheDir.mkdirs();
        VideoFileHelper.deleteRecursively(cacheDir);
        Calendar calendar = Calendar.getInstance();
        // Calendar fields give day, month, year, hour, minute and second; MONTH is zero-based,
        // hence the +1, and HOUR (field 10) is on a 12-hour clock, so a morning and an afternoon
        // capture at the same time share one name.
        String fileName = "MelraRel(" + calendar.get(5) + '-' + (calendar.get(2) + 1) + '-' + calendar.get(1) + '-' + calendar.get(10) + '-' + calendar.get(12) + '-' + calendar.get(13) + ").jpg";
        File photoFile = new File(cacheDir, fileName);
        String path = photoFile.getPath();
        VideoFileHelper.lastText = path;
        uri = createPhotoUri(path);
        return uri;
    }

    /** The image list's adapter, under the name the click handler reads. */
    public final ImagePickerAdapter getAdapter() {
        return imageAdapter;
    }

    /**
     * Takes a raw list of URIs; launchWhenStarted holds the coroutine until the fragment is at
     * least STARTED, so a result delivered while stopped is processed on return.
     */
    public final void pickImages(List images) {
        MainActivity.showPleaseWaitDefault(getMainActivity(), null, null, 3);
        LifecycleOwnerKt.getLifecycleScope(this).launchWhenStarted(new ImagePickerLoadCoroutine(this, images, null));
    }

    @Override
    public final void onSearchStarted() {
        getMainActivity().clearGlideMemory();
    }
}
