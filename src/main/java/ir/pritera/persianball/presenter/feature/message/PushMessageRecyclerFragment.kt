/*
 * Shows the pushed messages in a vertical list and saves the ids of the messages it has received.
 * When the view is created, the fragment starts the view model's fetch with the stored ids and
 * attaches the adapter. It then collects the view model's paging data. Each non-null value hides
 * the loading overlay, is handed to the adapter, and causes the id set to be written into shared
 * preferences as JSON. The overlay is shown from inflation until the first page arrives.
 */
package ir.pritera.persianball.presenter.feature.message

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.JsonIOException
import dagger.hilt.android.AndroidEntryPoint
import ir.pritera.persianball.R
import ir.pritera.persianball.databinding.FragmentPushMessageRecyclerBinding
import ir.pritera.persianball.presenter.adapter.BaseFragment
import ir.pritera.persianball.util.SharedPreferenceUtils
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import java.io.IOException
import java.io.StringWriter

@AndroidEntryPoint(BaseFragment::class)
class PushMessageRecyclerFragment : Hilt_PushMessageRecyclerFragment() {

    private lateinit var binding: FragmentPushMessageRecyclerBinding
    private val viewModel: PushMessageViewModel by viewModels()
    private var adapter: PushMessageAdapter? = null

    companion object {
        const val initialIndex=0
    }

    private lateinit var sharedPreferenceUtils: SharedPreferenceUtils;
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates the layout through data binding. Every later access to binding, including
        // setLoading, depends on this running first.
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(activity),
            R.layout.fragment_push_message_recycler, container, false
        )
        // The overlay stays up until a non-null page is collected, so an Empty or Initial response
        // leaves it showing.
        setLoading(true)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be assigned before the coroutines below read it, because an uninitialized lateinit
        // property throws when it is read.
        sharedPreferenceUtils= SharedPreferenceUtils(requireActivity().application)
        viewLifecycleOwner.lifecycleScope.launch {
            // Suspends until the repository flow finishes, so it gets its own coroutine and does
            // not block the collector below.
            viewModel.getMessages(sharedPreferenceUtils.getMessageIds())
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.VERTICAL, false
        )
        adapter=PushMessageAdapter()

        binding.recyclerView.adapter = adapter
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels the block still running for an older value when a newer one
            // arrives, so a superseded page may not reach the save step.
            viewModel.pagingData.collectLatest { pagingData ->
                if (pagingData == null) return@collectLatest

                setLoading(false)
                adapter?.submitData(pagingData)
        // Persist the ids of the received messages as JSON
        val edit = sharedPreferenceUtils.application
            .getSharedPreferences("my_prefs", Context.MODE_PRIVATE).edit()
        // This is the view model's live set, not a copy. After an Error it also holds the stored
        // ids, so those ids are written back as well.
        val myList = viewModel.messages
        val gson = Gson()
        val writer = StringWriter()
        try {
            // The runtime set class is passed as the type, so the ids are written as a JSON
            // array, for example [3,7].
            gson.toJson(myList, myList.javaClass, gson.newJsonWriter(writer))
            edit.putString("my_list", writer.toString())
            edit.apply()

        } catch (e: IOException) {
            // The checked IOException is rethrown as Gson's unchecked JsonIOException, which ends
            // this collecting coroutine.
            throw JsonIOException(e)
        }
            }
        }
    }

    /**
     * Toggles the overlay and the progress bar together. The bar is indeterminate only while it is
     * visible.
     */
    fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            binding.loadingOverlay.visibility = View.VISIBLE
            binding.progressBar.isIndeterminate = true
            binding.progressBar.visibility = View.VISIBLE
        } else {
            binding.loadingOverlay.visibility = View.GONE
            binding.progressBar.isIndeterminate = false
            binding.progressBar.visibility = View.GONE
        }
    }
}
