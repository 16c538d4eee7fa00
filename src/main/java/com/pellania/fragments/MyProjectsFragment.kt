/*
 * Shows the user's saved projects in a RecyclerView fed by the videos LiveData of a
 * LyricsViewModel, with an options menu that switches between a normal mode and a multi-select
 * mode. The view model is fetched on attach, the binding lives from onCreateView to onDestroyView,
 * and onViewCreated wires the adapter callbacks and starts observing the list. Search text flows
 * from onQueryChanged through applyFilter into vm.query, followed by a reload.
 * updateMenuVisibility recomputes the visible menu items from the loaded list and the selection
 * count. Popup items rename or delete the project at vm.position, and openProject starts a
 * coroutine only when the project file exists on disk.
 */
package com.pellania.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.b_2
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.iterator
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.v_2
import app.tasks.BaseFragment
import app.tasks.ProjectOpenAction
import app.tasks.FunctionObserver
import app.tasks.ImportProjectTask
import app.tasks.LyricsViewModel
import app.tasks.OpenProjectTask
import app.tasks.ProjectListAction
import app.tasks.ProjectOptionsCallback
import app.dialog.RenameDialog
import app.navigation.NavActionHandler
import app.melrarel.util.VideoFileHelper
import adapters.MyProjectsAdapter
import com.bumptech.glide.f_2
import com.google.android.gms.internal.play_billing.q1_2
import com.pellania.melrarel.MainActivity
import com.pellania.melrarel.R
import bindings.MyProjectsBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import toast.ToastUtils

/** The adapter's list, as this screen reads it. */
private val MyProjectsAdapter.currentList get() = getCurrentList()

class MyProjectsFragment : BaseFragment(), PopupMenu.OnMenuItemClickListener {
    lateinit var viewModel: LyricsViewModel
    lateinit var adapter: MyProjectsAdapter
    // Private alias that reads and writes the same lateinit viewModel; touching it before onAttach
    // throws UninitializedPropertyAccessException.
    private var vm: LyricsViewModel get() = viewModel; set(value) { viewModel = value }
    @JvmField var _binding: MyProjectsBinding? = null
    // Non-null view only between onCreateView and onDestroyView; reading it outside that window
    // throws NullPointerException.
    private val binding get() = _binding!!
    // Stays null until onCreateOptionsMenu runs; updateMenuVisibility uses safe calls, so earlier
    // calls change no menu items.
    @JvmField var optionsMenu: Menu? = null
    // While true, applyFilter stops scrolling and defers instead of filtering.
    var scrollToTopPending = false
    // Latest typed text; lastQuery is the last text applied, so typing the same text again
    // triggers no reload.
    private var searchQuery: String = ""
    private var lastQuery: String = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Scoped to this fragment, so the view model outlives view recreation but not the fragment
        // itself.
        vm = ViewModelProvider(this)[LyricsViewModel::class.java]
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        optionsMenu = menu
        menuInflater.inflate(R.menu.action_bar_my_projects, menu)
        // Setup search via the central mechanism
        mainActivity.setupSearchItem(menu.findItem(R.id.action_search))
        // Zero because nothing can be selected in a freshly built menu.
        updateMenuVisibility(0)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // While the wait indicator shows, every action is swallowed with a toast and reported as
        // handled.
        if (mainActivity.isPleaseWaitVisible()) {
            val activity = mainActivity
            val string = activity.getString(R.string.please_wait)
            ToastUtils.show(64, activity, Toast.makeText(activity, string, Toast.LENGTH_SHORT), 48, 0)
            return true
        }
        when (menuItem.itemId) {
            android.R.id.home -> {
                onSearchOpenClicked()
            }
            // Enter selection mode
            R.id.action_enable_multi_select -> {
                // Resets the count and redraws every row so each can show its selection state.
                adapter.selectedCount = 0
                adapter.selectionMode = true
                adapter.notifyItemRangeChanged(0, adapter.itemCount)
                updateMenuVisibility(0)
            }
            R.id.action_select_all -> {
                for (entity in adapter.currentList) {
                    entity.selected = true
                }
                // Example: with 5 projects the count becomes 5, and updateMenuVisibility(5)
                // matches the list size, showing trash and deselect-all.
                adapter.selectedCount = adapter.currentList.size
                adapter.notifyItemRangeChanged(0, adapter.currentList.size)
                updateMenuVisibility(adapter.currentList.size)
            }
            R.id.action_deselect_all -> {
                adapter.clearSelection()
                updateMenuVisibility(0)
            }
            R.id.action_trash -> {
                q1_2.P(mainActivity, null, R.string.delete_selected_projects, null, null,
                    ProjectOpenAction(this, 1), null, null, 237)
            }
        }
        // Unhandled ids are also reported as consumed.
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true)
        val view = inflater.inflate(R.layout.fr_my_projects, container, false)
        val layout = view as ConstraintLayout
        // Tracks which lookup failed: it switches to rv_projects once no_items_message is found,
        // so the exception names the first absent view.
        var missingId = R.id.no_items_message
        val noItemsMessage = view.findViewById<TextView?>(R.id.no_items_message)
        if (noItemsMessage != null) {
            missingId = R.id.rv_projects
            val rvProjects = view.findViewById<RecyclerView?>(R.id.rv_projects)
            if (rvProjects != null) {
                val binding = MyProjectsBinding(layout, layout, noItemsMessage, rvProjects).also {
                    _binding = it
                }
                return binding.root
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.rvProjects.addOnScrollListener(v_2(this, 3))
        adapter = MyProjectsAdapter(this, binding.rvProjects)
        adapter.onItemClick = ProjectListAction(this, 1)
        adapter.onSelectionChanged = ProjectListAction(this, 2)
        adapter.onDelete = ProjectOptionsCallback(this)

        // The adapter must be assigned before updateMenuVisibility, which reads
        // adapter.selectionMode.
        binding.rvProjects.setAdapter(adapter)
        binding.rvProjects.setLayoutManager(LinearLayoutManager(mainActivity))

        updateMenuVisibility(0)
        // Shown before loading; while visible it blocks the menu actions in onOptionsItemSelected.
        MainActivity.showPleaseWaitDefault(mainActivity, null, null, 3)

        (vm.videos ?: run {
            // The LiveData is created and a load started only if none exists yet; after view
            // recreation the existing list is reused without reloading. The observer is tied to
            // viewLifecycleOwner, so it is removed when the view is destroyed.
            vm.videos = MutableLiveData()
            vm.loadVideos()
            vm.videos!!
        }).observe(viewLifecycleOwner, FunctionObserver(2, ProjectListAction(this, 3)))

        // Reset a search query left over in the view model
        if (vm.query.isNotEmpty()) {
            // Clears a leftover query and reloads the unfiltered list, so a recreated screen
            // starts unfiltered.
            if ("" != vm.query) {
                vm.query = ""
                vm.loadVideos()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onSearchOpenClicked() {
        // Leaving selection mode takes priority over the wait check.
        if (adapter.selectionMode) {
            adapter.selectedCount = 0
            adapter.selectionMode = false
            adapter.clearSelection()
            updateMenuVisibility(0)
        } else if (mainActivity.isPleaseWaitVisible()) {
            val activity = mainActivity
            val string = activity.getString(R.string.please_wait)
            ToastUtils.show(64, activity, Toast.makeText(activity, string, Toast.LENGTH_SHORT), 48, 0)
        } else {
            mainActivity.clearGlideMemory()
        }
    }

    // Real-Time Listener
    override fun onQueryChanged(newText: String) {
        searchQuery = newText
        applyFilter()
    }

    // Applies the search query to the list, or retries after stopping the scroll
    fun applyFilter() {
        // Returns without filtering; searchQuery keeps the pending text for a later call.
        if (scrollToTopPending) {
            binding.rvProjects.stopScroll()
            binding.rvProjects.post(b_2(this, 21))
            return
        }
        // Example: "ab" followed by "ab" does nothing on the second call. A query equal to
        // vm.query, such as "" after the reset in onViewCreated, also skips the reload.
        if (searchQuery != lastQuery) {
            val filter = searchQuery
            lastQuery = filter
            if (filter != vm.query) {
                MainActivity.showPleaseWaitDefault(mainActivity, null, null, 3)
                // Re-reads searchQuery after showing the wait indicator and checks it against
                // vm.query once more before reloading.
                val newFilter = searchQuery
                if (newFilter != vm.query) {
                    vm.query = newFilter
                    vm.loadVideos()
                }
            }
        }
    }

    override fun handleIntent(intent: Intent) {
        // The intent is stored on the activity before the same handling as the home button.
        mainActivity.pendingIntent = intent
        onSearchOpenClicked()
    }

    fun findMenuItem(id: Int) = optionsMenu?.findItem(id)

    fun updateMenuVisibility(selectionCount: Int) {
        // Every item is hidden first, and only the subset that fits the current state is shown
        // again.
        optionsMenu?.iterator()?.forEach { item -> item.isVisible = false }

        // If the list has not loaded yet, every item stays hidden.
        val currentList = (vm.videos ?: run {
            vm.videos = MutableLiveData()
            vm.loadVideos()
            vm.videos!!
        }).value ?: return

        if (adapter.selectionMode) {
            // The title uses adapter.selectedCount rather than the selectionCount argument.
            mainActivity.setTitle(getString(R.string.selected_wildcard, adapter.selectedCount))
            // If the list empties during selection, selection mode ends and the method runs once
            // more with 0; the recursion stops because selectionMode is now false.
            if (currentList.isEmpty()) {
                adapter.selectedCount = 0
                adapter.selectionMode = false
                adapter.clearSelection()
                updateMenuVisibility(0)
                return
            }

            // Example with 3 projects: 3 selected shows trash and deselect-all, 2 selected shows
            // trash and select-all, 0 selected shows only select-all.
            if (selectionCount > 0 && selectionCount == currentList.size) {
                findMenuItem(R.id.action_trash)?.isVisible = true
                findMenuItem(R.id.action_deselect_all)?.isVisible = true
            } else if (selectionCount > 0) {
                findMenuItem(R.id.action_trash)?.isVisible = true
                findMenuItem(R.id.action_select_all)?.isVisible = true
            } else {
                findMenuItem(R.id.action_select_all)?.isVisible = true
            }
        } else {
            // Only show the selection and search menu items if projects exist
            val visible = currentList.isNotEmpty()
            findMenuItem(R.id.action_enable_multi_select)?.isVisible = visible
            findMenuItem(R.id.action_search)?.isVisible = visible
            mainActivity.setTitle(R.string.my_projects)
        }
    }

    // Runs ImportProjectTask on the IO dispatcher with a shared IntRef and returns its value once
    // withContext completes; it stays 0 if the task never writes it.
    suspend fun countProjects(name: String): Int {
        val result = Ref.IntRef()
        withContext(Dispatchers.IO, ImportProjectTask(name, this@MyProjectsFragment, result, null) as suspend CoroutineScope.() -> Any?)
        return result.element
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.action_rename_video -> {
                // vm.position must be a valid index into the adapter's list, or this throws
                // IndexOutOfBoundsException.
                val project = adapter.currentList[vm.position]

                RenameDialog().let { dialog ->
                    dialog.initialName = project.title
                    dialog.listener = NavActionHandler(project, 6, this)
                    q1_2.R(mainActivity, dialog, "ProjectName")
                }
            }
            R.id.action_delete_video -> {
                // Uses the same vm.position lookup as rename; the project title fills the delete
                // confirmation text.
                val project = adapter.currentList[vm.position]
                val msg = getString(R.string.delete_wildcard, project.title)
                q1_2.Q(mainActivity, msg, ProjectOpenAction(this, 0))
            }
        }
        // Every click is reported as handled, whatever its id.
        return true
    }

    fun openProject(position: Int) {
        val entity = adapter.currentList[position]
        val file = VideoFileHelper.getProjectsDir(mainActivity)
        // The stored path is resolved against the projects directory; a null path throws
        // NullPointerException.
        val name = File(file, entity.path!!)
        val oldName = name.absolutePath
        if (name.exists()) {
            // Launched in lifecycleScope, so the task is cancelled when the fragment is destroyed.
            this.lifecycleScope.launch(
                block = OpenProjectTask(
                    entity = entity,
                    fragment = this@MyProjectsFragment,
                    oldName = oldName
                )
            )
        } else {
            VideoFileHelper.showToast(mainActivity, R.string.project_not_found, true)
        }
    }

    companion object {
        const val INITIAL_INDEX = 0
    }
}
