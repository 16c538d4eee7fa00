/*
 * Shows a scrollable list of audio tracks held by AudioTrackViewModel, filters it by search text
 * or a filter dialog, and imports a song from a picked content URI. onAttach registers the content
 * picker and gets the view model; onCreateView builds the binding; onViewCreated wires the
 * adapter, click callbacks and an observer on the model's tracksLiveData. Changing
 * model.searchQuery and calling reload() is how every filter change reaches the list. When
 * scrollPending is set, back presses and filter changes stop the scroll and are reposted instead
 * of running at once.
 */
package com.pellania.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.v_2;

import adapters.AudioChooserAdapter;

import callbacks.ResultCallback;

import ui.click.ClickDispatcher;

import com.bumptech.glide.c_2;
import com.google.android.gms.internal.play_billing.q1_2;
import com.pellania.melrarel.MainActivity;
import com.pellania.melrarel.R;

import app.tasks.AudioTrackViewModel;
import app.tasks.BaseFragment;
import core.ChooseSongCallback;
import app.tasks.FunctionObserver;
import app.tasks.SongFragmentAction;
import app.tasks.SongUriHandler;

import databinding.ChooseSongBinding;

import app.dialog.FilterSongsDialog;

import app.melrarel.util.VideoFileHelper;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import toast.ToastUtils;


public final class ChooseSongFragment extends BaseFragment {
   public static final int DEFAULT_REQUEST_FLAG;
   /**
    * Non-null only between onCreateView and onDestroyView; every use goes through checkNotNull, so
    * reaching it outside that window throws.
    */
   public ChooseSongBinding binding;
   /**
    * Registered in onAttach; GetContent takes a MIME type string as input and returns the chosen
    * content URI.
    */
   public ActivityResultLauncher<String> getSongUriARL;
   /**
    * Raw search text as typed; it is trimmed only inside applyFilter, and reset to empty for each
    * new view.
    */
   public String filterText = "";
   public AudioChooserAdapter adapter;
   public Menu optionsMenu;
   /**
    * When true, onBackPressed and applyFilter stop the list's scroll and post a SongFragmentAction
    * rather than acting immediately.
    */
   public boolean scrollPending;
   /**
    * Set in onAttach; the methods below throw an uninitialized property error if it is read before
    * then.
    */
   public AudioTrackViewModel viewModel;

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      this.setHasOptionsMenu(true);
      View view = inflater.inflate(R.layout.fr_choose_song, container, false);
      // missingId always holds the id currently being looked up, so a failed lookup reports that
      // view; e.g. if recycler_view is absent the message ends with its resource name.
      int missingId = R.id.fab_open_fab;
      ImageButton fabOpenFab = (ImageButton) view.findViewById(R.id.fab_open_fab);
      if (fabOpenFab != null) {
         // The inflated root must be a ConstraintLayout; it is passed to the binding both as root
         // and as a layout.
         ConstraintLayout rootLayout = (ConstraintLayout) view;
         missingId = R.id.no_audios_message;
         TextView noAudiosMessage = (TextView) view.findViewById(R.id.no_audios_message);
         if (noAudiosMessage != null) {
            missingId = R.id.recycler_view;
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            if (recyclerView != null) {
               ChooseSongBinding newBinding = new ChooseSongBinding(rootLayout, fabOpenFab, rootLayout, noAudiosMessage, recyclerView, 5);
               this.binding = newBinding;
               ConstraintLayout root;
               switch (5) {
                  case 4:
                     root = (ConstraintLayout) newBinding.root;
                     break;
                  default:
                     root = (ConstraintLayout) newBinding.root;
                     break;
               }
               Intrinsics.checkNotNullExpressionValue(root, "binding.root");
               return root;
            }
         }
      }
      // Reached only when one of the three required lookups returned null.
      String resourceName = view.getResources().getResourceName(missingId);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   @Override
   public final void onDestroyView() {
      super.onDestroyView();
      // Drops the destroyed view hierarchy; any later access before a new onCreateView fails at
      // checkNotNull.
      this.binding = null;
   }

   @Override
   public final void onViewCreated(View view, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(view, "view");
      super.onViewCreated(view, savedInstanceState);
      MainActivity activity = this.getMainActivity();
      // Resets search state so a recreated view starts with no filter text and no stale menu.
      activity.searchQueryChanged = false;
      this.optionsMenu = null;
      this.filterText = "";
      ChooseSongBinding currentBinding = this.binding;
      Intrinsics.checkNotNull(currentBinding);
      ((RecyclerView) currentBinding.recyclerView).addOnScrollListener(new v_2(this, 1));
      this.adapter = new AudioChooserAdapter();
      currentBinding = this.binding;
      Intrinsics.checkNotNull(currentBinding);
      RecyclerView recyclerView = (RecyclerView) currentBinding.recyclerView;
      AudioChooserAdapter songAdapter = this.adapter;
      if (songAdapter == null) {
         Intrinsics.throwUninitializedPropertyAccessException("adapter");
         throw null;
      }
      recyclerView.setAdapter(songAdapter);
      songAdapter = this.adapter;
      if (songAdapter == null) {
         Intrinsics.throwUninitializedPropertyAccessException("adapter");
         throw null;
      }
      // The integer selects ChooseSongCallback's behaviour: 0 item click and 1 long click here, 2
      // the track list observer and 3 the filter dialog result below.
      songAdapter.onItemClick = new ChooseSongCallback(this, 0);
      songAdapter.onItemLongClick = new ChooseSongCallback(this, 1);
      currentBinding = this.binding;
      Intrinsics.checkNotNull(currentBinding);
      ((RecyclerView) currentBinding.recyclerView).setHasFixedSize(true);
      currentBinding = this.binding;
      Intrinsics.checkNotNull(currentBinding);
      RecyclerView listView = (RecyclerView) currentBinding.recyclerView;
      Context context = this.getMainActivity();
      // Orientation 1 is vertical; false means items are not laid out in reverse.
      listView.setLayoutManager(new LinearLayoutManager(context, 1, false));
      currentBinding = this.binding;
      Intrinsics.checkNotNull(currentBinding);
      ((ImageButton) currentBinding.fabOpenFab).setOnClickListener(new ClickDispatcher(this, 18));
      MainActivity.showPleaseWaitDefault(this.getMainActivity(), null, null, 3);
      AudioTrackViewModel model = this.viewModel;
      if (model == null) {
         Intrinsics.throwUninitializedPropertyAccessException("vm");
         throw null;
      }
      // The activity's restartCounter becomes the model's filterType before any load, and the
      // filter dialog is given the same value.
      model.filterType = this.getMainActivity().restartCounter;
      model = this.viewModel;
      if (model == null) {
         Intrinsics.throwUninitializedPropertyAccessException("vm");
         throw null;
      }
      // Create the song list on first use and start loading it
      if (model.tracksLiveData == null) {
         model.tracksLiveData = new MutableLiveData();
         // reload() runs here only when the LiveData is first created; on later visits the model
         // keeps its list and the view simply re-observes it.
         model.reload();
      }
      LiveData liveData = model.tracksLiveData;
      Intrinsics.checkNotNull(liveData);
      LifecycleOwner lifecycleOwner = this.getViewLifecycleOwner();
      ChooseSongCallback songsObserver = new ChooseSongCallback(this, 2);
      // Observing with the view's lifecycle owner removes the observer when the view is destroyed,
      // so recreated views don't stack observers.
      liveData.observe(lifecycleOwner, new FunctionObserver(0, songsObserver));
      model = this.viewModel;
      if (model == null) {
         Intrinsics.throwUninitializedPropertyAccessException("vm");
         throw null;
      }
      String searchQuery = model.searchQuery;
      Intrinsics.checkNotNull(searchQuery);
      // Clear a search left over from a previous visit
      if (searchQuery.length() > 0) {
         model = this.viewModel;
         if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vm");
            throw null;
         }
         if (!Intrinsics.areEqual("", model.searchQuery)) {
            model.searchQuery = "";
            // Reloads so the list matches the now empty query.
            model.reload();
         }
      }
   }

   @Override
   public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      Intrinsics.checkNotNullParameter(menu, "menu");
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      this.optionsMenu = menu;
      inflater.inflate(R.menu.action_bar_choose_song, menu);
      MenuItem searchItem = menu.findItem(R.id.action_search);
      MainActivity activity = this.getMainActivity();
      Intrinsics.checkNotNullExpressionValue(searchItem, "searchItem");
      activity.setupSearchItem(searchItem);
   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      Intrinsics.checkNotNullParameter(item, "item");
      // The up arrow takes the same path as a back press.
      if (item.getItemId() == android.R.id.home) {
         this.onBackPressed();
      } else if (item.getItemId() == R.id.action_filter_songs) {
         FilterSongsDialog filterDialog = new FilterSongsDialog();
         filterDialog.setCancelable(true);

         filterDialog.filterType = this.getMainActivity().restartCounter;
         // The dialog's result comes back through callback 3.
         filterDialog.filterListener = new ChooseSongCallback(this, 3);
         q1_2.R(this.getMainActivity(), filterDialog, "FilterSongs");
      }

      // Returns true for every item, including unknown ids, so the event is always consumed here.
      return true;
   }

   @Override
   public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
      super.onActivityResult(requestCode, resultCode, intent);
      ArrayList uris;
      Uri uri;
      // Only the first URI is imported; a null intent or an empty URI list imports nothing.
      if (intent != null && !(uris = VideoFileHelper.getUrisFromIntent(intent)).isEmpty()) {
         uri = (Uri) CollectionsKt.firstOrNull(uris);
      } else {
         uri = null;
      }
      if (uri != null) {
         this.importSong(uri);
      }
   }

   @Override
   public final void onAttach(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      super.onAttach(context);
      ActivityResultContracts.GetContent contract = new ActivityResultContracts.GetContent();
      // Registration happens in onAttach because the Activity Result API requires it before the
      // fragment is created.
      this.getSongUriARL = this.registerForActivityResult(contract, new ResultCallback(this, 7));
      // Scoped to this fragment, so the model and its list survive view recreation and
      // configuration changes.
      this.viewModel = (AudioTrackViewModel) new ViewModelProvider(this).get(AudioTrackViewModel.class);
   }

   @Override
   public final void handleIntent(Intent intent) {
      Intrinsics.checkNotNullParameter(intent, "intent");
      // The intent is only stored on the activity; nothing is handled here.
      this.getMainActivity().pendingIntent = intent;
   }

   @Override
   public final void onBackPressed() {
      // Stops the in-progress scroll and posts SongFragmentAction 0 to the list's message queue,
      // so the back press is not handled while the list is scrolling.
      if (this.scrollPending) {
         ChooseSongBinding currentBinding = this.binding;
         Intrinsics.checkNotNull(currentBinding);
         ((RecyclerView) currentBinding.recyclerView).stopScroll();
         currentBinding = this.binding;
         Intrinsics.checkNotNull(currentBinding);
         ((RecyclerView) currentBinding.recyclerView).post(new SongFragmentAction(this, 0));
         return;
      }
      // While the please-wait indicator is visible, back is blocked and a short toast is shown
      // instead of navigating.
      if (this.getMainActivity().isPleaseWaitVisible()) {
         MainActivity activity = this.getMainActivity();
         String message = activity.getString(R.string.please_wait);
         Intrinsics.checkNotNullExpressionValue(message, "context.getString(stringId)");
         ToastUtils.show(64, activity, Toast.makeText(activity, message, Toast.LENGTH_SHORT), 48, 0);
      } else {
         this.getMainActivity().navigateBack();
      }

   }

   @Override
   public final void onSearchTextChanged(String newText) {
      Intrinsics.checkNotNullParameter(newText, "newText");
      // Stored untrimmed; applyFilter derives the actual query from it.
      this.filterText = newText;
      this.applyFilter();
   }

   public final void applyFilter() {
      // Same deferral as onBackPressed, using SongFragmentAction 1.
      if (this.scrollPending) {
         ChooseSongBinding currentBinding = this.binding;
         Intrinsics.checkNotNull(currentBinding);
         ((RecyclerView) currentBinding.recyclerView).stopScroll();
         currentBinding = this.binding;
         Intrinsics.checkNotNull(currentBinding);
         ((RecyclerView) currentBinding.recyclerView).post(new SongFragmentAction(this, 1));
         return;
      }

      // Trim leading and trailing whitespace from the filter text
      String text = this.filterText;
      // Characters with code 32 or below count as whitespace. Example "  rock \n": start advances
      // to 2, end drops from 7 to 5, giving "rock". An all-whitespace or empty string leaves start
      // past end and yields "".
      int end = text.length() - 1;
      int start = 0;
      boolean startFound = false;

      while (start <= end) {
         int index = !startFound ? start : end;
         boolean isWhitespace = Intrinsics.compare(text.charAt(index), 32) <= 0;
         if (!startFound) {
            if (!isWhitespace) {
               startFound = true;
            } else {
               ++start;
            }
         } else {
            if (!isWhitespace) {
               break;
            }

            --end;
         }
      }

      String filter = text.subSequence(start, end + 1).toString();
      AudioTrackViewModel model = this.viewModel;
      if (model == null) {
         Intrinsics.throwUninitializedPropertyAccessException("vm");
         throw null;
      }
      Intrinsics.checkNotNullParameter(filter, "filter");
      // Only a changed trimmed query shows please-wait and reloads, so typing trailing spaces
      // triggers no reload.
      if (!Intrinsics.areEqual(filter, model.searchQuery)) {
         MainActivity.showPleaseWaitDefault(this.getMainActivity(), null, null, 3);
         model = this.viewModel;
         if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vm");
            throw null;
         }
         if (!Intrinsics.areEqual(filter, model.searchQuery)) {
            model.searchQuery = filter;
            model.reload();
         }
      }
   }

   public final void importSong(Uri uri) {
      MainActivity.showPleaseWaitDefault(this.getMainActivity(), null, null, 3);
      // launchWhenStarted runs SongUriHandler as a coroutine tied to this fragment's lifecycle,
      // suspending it whenever the fragment is below STARTED.
      LifecycleOwnerKt.getLifecycleScope(this).launchWhenStarted(new SongUriHandler(this, uri, null));
   }

   static {
      // Assigned 0 once when the class is initialised.
      DEFAULT_REQUEST_FLAG = 0;
   }
}
