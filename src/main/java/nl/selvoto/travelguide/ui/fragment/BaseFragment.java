package nl.selvoto.travelguide.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import roboguice.RoboGuice;

/**
 * Subclasses provide their view, set it up, load data, and filter again on every resume.
 */
public abstract class BaseFragment extends Fragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RoboGuice.getInjector(getActivity()).injectMembersWithoutViews((Object) this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return createView(inflater, container);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		RoboGuice.getInjector(getActivity()).injectViewMembers(this);
		// setupViews must run before loadData, because subclasses create their adapter in
		// setupViews.
		setupViews();
		loadData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume refreshes, which lets subclasses replay a query kept in pendingQuery.
		refresh();
	}

	/**
	 * Refresh the displayed data.
	 */
	public void refresh() {
		if (isReady(true)) {
			filterContent();
		}
	}

	/*
	 * Check if it's ok to execute methods of this fragment.
	 */
	private boolean isReady(boolean checkSearchProvider) {
		// refresh always passes true, so readiness depends only on an attached activity that is
		// not finishing.
		return getActivity() != null && !getActivity().isFinishing() && checkSearchProvider;
	}

	/**
	 * Create a View for the fragment.
	 * @param inflater Inflater to inflate the layout with.
	 * @param container Container that will be holding the View.
	 * @return The created View.
	 */
	protected abstract View createView(LayoutInflater inflater, ViewGroup container);

	/**
	 * Setup the views.
	 */
	protected abstract void setupViews();

	/**
	 * Filter the displayed data.
	 */
	protected abstract void filterContent();

	/**
	 * Load all the data.
	 */
	protected abstract void loadData();
}
