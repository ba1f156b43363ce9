/*
 * Lists the applications held by the activity-scoped FeedbackViewModel in a vertical RecyclerView,
 * and shows a message view when that list is null or empty. onCreateView only finds the views.
 * onActivityCreated runs after it: it fetches the shared view model, attaches an
 * AppListRecyclerViewAdapter built from it, and observes appList to switch the message on or off.
 */
package com.bralatec.sell

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bralatec.sell.feedback.FeedbackViewModel

class SelectFeedbackApplicationFragment : Fragment() {
    private lateinit var noAppsTextView: TextView
    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment SelectFeedbackApplicationFragment.
         */
        fun newInstance() = SelectFeedbackApplicationFragment()
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var viewModel: FeedbackViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.recycler_layout, container, false)
        setHasOptionsMenu(true)
        recyclerView = rootView.findViewById(R.id.fragment_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(rootView.context)
        noAppsTextView = rootView.findViewById(R.id.no_apps_textview)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Scoping to requireActivity() gives this fragment the same FeedbackViewModel instance as
        // the activity's other fragments.
        viewModel = ViewModelProvider(requireActivity()).get(FeedbackViewModel::class.java)
        recyclerView.adapter =
            AppListRecyclerViewAdapter(requireActivity(), viewModel)
        viewModel.appList.observe(viewLifecycleOwner, Observer {
            if (it.isNullOrEmpty()){
                noAppsTextView.visibility = View.VISIBLE
                // A null list is shown as an error, while an empty list means no apps were found.
                if (it == null){
                    noAppsTextView.text = getString(R.string.commonerror_erroroccured)
                } else {
                    noAppsTextView.text = getString(R.string.creatordashboard_message_noappsfound)
                }
            } else {
                noAppsTextView.visibility = View.GONE
            }
        })
        super.onActivityCreated(savedInstanceState)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Hides the done action each time the menu is prepared; the setHasOptionsMenu call in
        // onCreateView is what makes this callback run for the fragment.
        menu.findItem(R.id.action_done).isVisible = false
        super.onPrepareOptionsMenu(menu)
    }
}
