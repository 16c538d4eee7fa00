/*
 * Shows the device's videos in a RecyclerView, with per-item actions (share, delete, rename, show
 * path) from a popup menu and a multi-select mode for saving or deleting many items at once.
 * MediaLibraryViewModel holds the list LiveData, the search text and the folder filter. The
 * fragment changes searchText or filterByFolder, then calls loadVideos. The view model's results
 * come back through observers built from MyVideosCallback tags 2, 3 and 4. After each selection or
 * filter change, updateMenuVisibility hides every action-bar item and then shows only the items
 * the current state allows. The view model is obtained in onAttach, and the view-creation methods
 * rely on it.
 */
package com.pellania.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.MenuKt;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.v_2;

import com.bumptech.glide.c_2;
import com.google.android.gms.internal.play_billing.q1_2;
import com.pellania.melrarel.EditorViewModel;
import com.pellania.melrarel.MainActivity;
import com.pellania.melrarel.R;

import app.ui.FragmentMyVideosBinding;

import app.callbacks.LauncherCallback;

import adapters.MyVideosAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.dialog.RenameDialog;

import app.tasks.DeleteConfirmListener;
import app.tasks.MyVideosCallback;
import app.tasks.VideoOptionsPopup;
import app.tasks.MediaLibraryViewModel;
import app.tasks.ActionRunnable;
import app.tasks.AudioTrimmerTask;
import app.tasks.BaseFragment;
import app.tasks.FunctionObserver;
import app.tasks.FragmentRunnable;

import app.media.MediaItem2;
import app.media.RefreshMediaCoroutine;
import app.media.ScanFolderCoroutine;

public final class MyVideosFragment extends BaseFragment implements PopupMenu.OnMenuItemClickListener {
  /**
   * Set in onCreateView and cleared in onDestroyView, so it is only usable while the fragment has
   * a view.
   */
  public FragmentMyVideosBinding binding;
  public static final int DEFAULT_POSITION = 0;
  /**
   * While true, onSearchStarted and applySearchFilter stop scrolling and post a FragmentRunnable
   * instead of acting at once.
   */
  public boolean searchActive;
  /**
   * Assigned in onAttach; every view-model read in this class goes through this field.
   */
  public MediaLibraryViewModel vm;
  /** The same view model, under the name the callbacks read. */
  public MediaLibraryViewModel viewModel;
  public MyVideosAdapter adapter;
  /**
   * Read by onMenuItemClick to pick the row the popup acts on; it must be a valid index into the
   * adapter's current list, or get throws.
   */
  public int contextPosition;
  /**
   * Raw search-box text; applySearchFilter trims it before comparing it with vm.searchText.
   */
  public String searchQuery = "";
  /**
   * Null until onCreateOptionsMenu runs; updateMenuVisibility and findMenuItem both allow for
   * that.
   */
  public Menu optionsMenu;
  public ActivityResultLauncher<IntentSenderRequest> intentLauncher;

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    // A provider built on this fragment scopes the view model to the fragment, so the list and
    // filters survive view recreation.
    vm = viewModel = (MediaLibraryViewModel) new ViewModelProvider(this).get(MediaLibraryViewModel.class);
    final ActivityResultContracts.StartIntentSenderForResult intentContract = new ActivityResultContracts.StartIntentSenderForResult();
    // Registering in onAttach meets the rule that result launchers are registered before the
    // fragment is started; results go to LauncherCallback tag 9.
    intentLauncher = registerForActivityResult(intentContract, new LauncherCallback(this, 9));
  }

  @Override
  public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Stored first so the updateMenuVisibility call below has a menu to show and hide items on.
    optionsMenu = menu;
    inflater.inflate(R.menu.action_bar_my_videos, menu);
    MenuItem searchItem = menu.findItem(R.id.action_search);
    requireMainActivity().setupSearchItem(searchItem);
    updateMenuVisibility(0);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    prepareView();
    View view = inflater.inflate(R.layout.fr_my_videos, container, false);
    ConstraintLayout root = (ConstraintLayout) view;
    // missingId follows the lookup in progress, so the exception names the first required view not
    // found. For example, if no_items_message exists but recycler_view does not, the message names
    // recycler_view.
    int missingId = R.id.no_items_message;
    TextView noItemsMessage = (TextView) view.findViewById(R.id.no_items_message);
    if (noItemsMessage != null) {
      missingId = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
      if (recyclerView != null) {
        binding = new FragmentMyVideosBinding(root, root, noItemsMessage, recyclerView);
        return root;
      }
    }
    String resourceName = view.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    // Drops the view references; any later use of binding before the next onCreateView throws.
    binding = null;
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    // Every branch, even for ids not listed, reports the click as handled.
    switch (item.getItemId()) {
      case R.id.action_enable_multi_select:
        // Starting multi-select resets the count and rebinds every row so each row shows its
        // selection state. With 0 checked, only select-all is offered.
        adapter.selectedCount = 0;
        adapter.selectionMode = true;
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        updateMenuVisibility(0);
        break;
      case R.id.action_select_all:
        // Passing the full size makes nChecked equal the list size. With 5 items, 5 == 5, so trash
        // and deselect-all are shown instead of select-all.
        for(MediaItem2 item2 : adapter.getCurrentList()) item2.selected = true;
        adapter.selectedCount = adapter.getCurrentList().size();
        adapter.notifyItemRangeChanged(0, adapter.getCurrentList().size());
        updateMenuVisibility(adapter.getCurrentList().size());
        break;
      case R.id.action_deselect_all:
        adapter.clearSelection();
        updateMenuVisibility(0);
        break;
      case R.id.action_trash:
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
          final List<MediaItem2> mediaItems2 = new ArrayList<>();
          for(MediaItem2 item2 : adapter.getCurrentList()) {
            // Only items with a real id (not -1) go into the list for ActionRunnable tag 3.
            if(item2.selected && item2.id != -1) {
              mediaItems2.add(item2);
            }
          }
          final ActionRunnable runnable = new ActionRunnable(mediaItems2, 3, this);
          // Videos with no MediaStore id are handled before the deletion runs
          final List<MediaItem2> toSave = new ArrayList<>();
          for(MediaItem2 item2 : adapter.getCurrentList()) {
            if(item2.selected && item2.id == -1) toSave.add(item2);
          }
          // If any selected item has id -1, the runnable is handed to an AudioTrimmerTask.
          // Otherwise the deletion runs at once.
          if(!toSave.isEmpty()) {
            final MainActivity activity = requireMainActivity();
            final AudioTrimmerTask myTask = new AudioTrimmerTask(toSave, this, runnable, 2);
            q1_2.c(activity, activity.getString(R.string.delete_selected_videos), myTask);
          } else {
            runnable.runAction();
          }
        } else {
          DeleteConfirmListener deleteConfirmListener = new DeleteConfirmListener(this, 0);
          // Before API 30, deletion waits for a confirmation handled by DeleteConfirmListener tag
          // 0.
          q1_2.P(requireMainActivity(), null, R.string.delete_selected_videos, null, null, deleteConfirmListener, null, null, 237);
        }
        break;
      case R.id.show_all_show_created:
        // The flag is toggled before updateMenuVisibility, so the title and toggle label swap at
        // once. It is then stored under "showJustCreated" and the list is reloaded.
        vm.filterByFolder = !vm.filterByFolder;
        updateMenuVisibility(0);
        MainActivity activity = requireMainActivity();
        boolean wantMyVideos = vm.filterByFolder;
        q1_2.K(activity, "showJustCreated", wantMyVideos);
        onSelectionCleared();
        break;
      // The up button takes the same path as onSearchStarted: leave multi-select, pop to home, or
      // clear Glide.
      case android.R.id.home:
        onSearchStarted();
        break;
    }
    return true;
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Each new view starts with an empty query; the check further down brings the view model's
    // search text into line with it.
    searchQuery = "";

    binding.recyclerView.addOnScrollListener(new v_2(this, 4));

   adapter = new MyVideosAdapter(this, binding.recyclerView);
   binding.recyclerView.setAdapter(adapter);
   // Ensures the fragment is attached to its activity
   requireMainActivity();
   binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireMainActivity(), 1, false));

    adapter.onItemClick = new MyVideosCallback(this, 0);
    adapter.onItemLongClick = new MyVideosCallback(this, 1);
    adapter.onDelete = new VideoOptionsPopup(this);

    // The stored filter is read before updateMenuVisibility, whose first call loads the list.
    vm.filterByFolder = q1_2.p(requireMainActivity(), "showJustCreated", true);
    updateMenuVisibility(0);

    MainActivity.showPleaseWaitDefault(requireMainActivity(), null, null, 3);
      if (vm.videosLive == null) {
        vm.videosLive = new MutableLiveData<>();
        vm.loadVideos();
      }
      // Observers are tied to the view lifecycle, so they are removed when the view (and binding)
      // goes away.
      vm.videosLive.observe(
          getViewLifecycleOwner(),
          new FunctionObserver(3, new MyVideosCallback(this, 2))
      );

    // A search text left over from a previous view is cleared and the full list reloaded, to match
    // the empty searchQuery set above.
    if (!vm.searchText.isEmpty() && !vm.searchText.equals("")) {
      vm.searchText = "";
      vm.loadVideos();
    }

      // Delete and rename requests from the view model are handled by MyVideosCallback tags 3 and
      // 4.
      vm.deleteIntent.observe(
          getViewLifecycleOwner(),
          new FunctionObserver(3, new MyVideosCallback(this, 3))
      );
      vm.renameIntent.observe(
          getViewLifecycleOwner(),
          new FunctionObserver(3, new MyVideosCallback(this, 4))
      );
  }

  @Override
  public final void onSearchStarted() {
    // stopScroll halts any fling before the action is posted to run after the RecyclerView's
    // pending work.
    if(searchActive) {
      binding.recyclerView.stopScroll();
      binding.recyclerView.post(new FragmentRunnable(this, 0));
      return;
    }
    // Leaving multi-select comes first. Only outside it does an editor session pop back to
    // destination_home; otherwise the activity clears Glide.
    if(adapter.selectionMode) {
      exitMultiSelect();
    } else if(EditorViewModel.hasSession) {
      Navigation.findNavController(requireMainActivity(), R.id.nav_host_fragment).popBackStack(R.id.destination_home, false);
    } else requireMainActivity().safeClearGlide();
  }

  @Override
  public final void onItemLongPressed(int operationTag) {
    // Tags 10 and 20 are the codes saveSelectedVideos and renameVideo pass to requestPermission,
    // and each case calls the matching method again. Rename takes its name and item from vm.query
    // and vm.repository.
    switch(operationTag) {
      case 10:
        saveSelectedVideos();
        break;
      case 20:
        renameVideo(vm.query, vm.repository);
        break;
    }
  }

  @Override
  public final void onQueryChanged(String newText) {
    searchQuery = newText;
    applySearchFilter();
  }

  @Override
  public final void handleIntent(Intent intent) {
    // The intent is stored on the activity, then handled like a back/up action.
    requireMainActivity().pendingIntent = intent;
    onSearchStarted();
  }

  @Override
  public final boolean onMenuItemClick(MenuItem item) {
    final List<MediaItem2> allMediaItem2s = adapter.getCurrentList();
    switch (item.getItemId()) {
      case R.id.action_share_video:
        requireMainActivity().shareVideo(allMediaItem2s.get(contextPosition));
        break;
      case R.id.action_delete_video:
        // On API 30+, the item's content URI goes to vm.requestDelete as a mutable one-element
        // list. Older versions ask for confirmation, with the video title in the message.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
          final MediaItem2 video = adapter.getItem(contextPosition);
          final Uri uri = video.getContentUri();
          vm.requestDelete(new ArrayList<>(java.util.Collections.singletonList(uri)));
        } else {
          final String videoName = adapter.getItem(contextPosition).title;
          final String message = getString(R.string.delete_wildcard, videoName);
          q1_2.Q(requireMainActivity(), message, new DeleteConfirmListener(this, 1));
        }
        break;
      case R.id.action_rename_video:
        // The dialog is prefilled with the current title, and its result goes to MyVideosCallback
        // tag 5.
        final String titleT = allMediaItem2s.get(contextPosition).title;
        final RenameDialog renameDialog = new RenameDialog();
        renameDialog.initialName = titleT;
        renameDialog.listener = new MyVideosCallback(this, 5);
        q1_2.R(requireMainActivity(), renameDialog, "RenameVideo");
        break;
      case R.id.action_see_route:
        final MediaItem2 mediaItem2 = allMediaItem2s.get(contextPosition);
        // The item's file path is shown through the activity.
        final String stats = mediaItem2.path;
        q1_2.U(requireMainActivity(), null, stats, 4);
        break;
    }
    return true;
  }

  /**
   * Runs only when requestPermission returns true for code 10. That is READ_MEDIA_VIDEO on API 33+
   * and WRITE_EXTERNAL_STORAGE below.
   */
  public final void saveSelectedVideos() {
    if(requireMainActivity().requestPermission(
        10, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? android.Manifest.permission.READ_MEDIA_VIDEO : android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    )) {
      final MainActivity activity = requireMainActivity();
      final List<MediaItem2> allMediaItem2s = adapter.getCurrentList();
      final List<MediaItem2> selectedMediaItem2s = new ArrayList<>();
      // imported becomes true if any selected item has id -1. It is passed to
      // RefreshMediaCoroutine with the selected items.
      boolean imported = false;
      for (MediaItem2 mediaItem2 : allMediaItem2s) {
        if (mediaItem2.selected) {
          selectedMediaItem2s.add(mediaItem2);
          if (mediaItem2.id == -1) {
            imported = true;
          }
        }
      }
      MainActivity.showPleaseWaitDefault(activity, null, null, 3);
      final RefreshMediaCoroutine coroutine = new RefreshMediaCoroutine(activity, imported, selectedMediaItem2s, null);
      q1_2.F(activity, coroutine);
      // The count is reset and the list reloaded; selectionMode is not changed here.
      adapter.selectedCount = 0;
      onSelectionCleared();
    }
  }

  /**
   * Clears the count, leaves selection mode, clears the selection flags, then rebuilds the menu
   * for the normal state.
   */
  public final void exitMultiSelect() {
    adapter.selectedCount = 0;
    adapter.selectionMode = false;
    adapter.clearSelection();
    updateMenuVisibility(0);
  }

  public final void applySearchFilter() {
    if (searchActive) {
      binding.recyclerView.stopScroll();
      binding.recyclerView.post(new FragmentRunnable(this, 1));
      return;
    }

    // Comparing trimmed text avoids reloads for whitespace-only edits. For example, "cat " against
    // a stored "cat" does nothing.
    final String trimmed = searchQuery.trim();
    if (!trimmed.equals(vm.searchText)) {
      MainActivity.showPleaseWaitDefault(requireMainActivity(), null, null, 3);
      if (!trimmed.equals(vm.searchText)) {
        vm.searchText = trimmed;
        vm.loadVideos();
      }
    }
  }

  /**
   * Runs only when requestPermission grants code 20. The new name and item are handed to
   * ScanFolderCoroutine.
   */
  public final void renameVideo(String newName, MediaItem2 mediaItem2) {
    if(requireMainActivity().requestPermission(
        20, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? android.Manifest.permission.READ_MEDIA_VIDEO : android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    )) {
      final MainActivity activity = requireMainActivity();
      MainActivity.showPleaseWaitDefault(activity, null, null, 3);
      final ScanFolderCoroutine coroutine = new ScanFolderCoroutine(activity, mediaItem2, newName, null);
      q1_2.F(activity, coroutine);
    }
  }

  /**
   * Every item is hidden first, so only the items this state allows are shown. If the list has not
   * loaded, the method returns with all items hidden and the title unchanged.
   */
  public final void updateMenuVisibility(int nChecked) {
    if (optionsMenu != null) {
      Iterator iterator = MenuKt.iterator(optionsMenu);
      while (iterator.hasNext()) {
        ((MenuItem) iterator.next()).setVisible(false);
      }
    }
    if (vm.videosLive == null) {
      vm.videosLive = new MutableLiveData<>();
      vm.loadVideos();
    }
    final ArrayList<MediaItem2> currentVideos = vm.videosLive.getValue();
    if (currentVideos == null) return;

    if (adapter.selectionMode) {
      final String title = getString(R.string.selected_wildcard, adapter.selectedCount);
      requireMainActivity().setTitle(title);

      // An empty list ends multi-select. exitMultiSelect calls back in with selectionMode false,
      // so the second pass takes the normal branch.
      if (currentVideos.isEmpty()) {
        exitMultiSelect();
      } else {
        // With 3 videos, nChecked 3 shows trash and deselect-all, nChecked 2 shows trash and
        // select-all, and 0 shows only select-all.
        if (nChecked > 0 && nChecked == currentVideos.size()) {
          MenuItem trashItem = findMenuItem(R.id.action_trash);
          if (trashItem != null) trashItem.setVisible(true);
          MenuItem deselectAllItem = findMenuItem(R.id.action_deselect_all);
          if (deselectAllItem != null) deselectAllItem.setVisible(true);
        } else if (nChecked > 0) {
          MenuItem trashItem = findMenuItem(R.id.action_trash);
          if (trashItem != null) trashItem.setVisible(true);
          MenuItem selectAllItem = findMenuItem(R.id.action_select_all);
          if (selectAllItem != null) selectAllItem.setVisible(true);
        } else {
          MenuItem selectAllItem = findMenuItem(R.id.action_select_all);
          if (selectAllItem != null) selectAllItem.setVisible(true);
        }
      }
    } else {
      // Multi-select and search are offered only when there are videos; the filter toggle is
      // always shown.
      final boolean hasVideos = !currentVideos.isEmpty();
      MenuItem enableMultiSelect = findMenuItem(R.id.action_enable_multi_select);
      if (enableMultiSelect != null) enableMultiSelect.setVisible(hasVideos);
      MenuItem searchOption = findMenuItem(R.id.action_search);
      if (searchOption != null) searchOption.setVisible(hasVideos);
      MenuItem showAllOption = findMenuItem(R.id.show_all_show_created);
      if (showAllOption != null) showAllOption.setVisible(true);

      // The title and toggle label are opposites. With filterByFolder true, the title is my_videos
      // and the toggle reads all_videos.
      int titleRes = vm.filterByFolder ? R.string.my_videos : R.string.all_videos;
      int showAllRes = vm.filterByFolder ? R.string.all_videos : R.string.my_videos;
      requireMainActivity().setTitle(titleRes);
      MenuItem showAllItem = findMenuItem(R.id.show_all_show_created);
      if (showAllItem != null) showAllItem.setTitle(showAllRes);
    }
  }

  @Override
  public final void onSelectionCleared() {
    // Reloading lets the list reflect a new filter or a finished save.
    vm.loadVideos();
  }

  public final MenuItem findMenuItem(int id) {
    // Returns null when the menu is not yet created or holds no item with that id; callers check
    // for null.
    return optionsMenu != null ? optionsMenu.findItem(id) : null;
  }
}
