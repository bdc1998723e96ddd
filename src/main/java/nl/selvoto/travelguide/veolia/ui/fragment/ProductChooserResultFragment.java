/*
 * Shows the wizard's review items as a list sorted by weight. onAttach requires a WizardHost
 * activity, registers with its wizard model and builds the first list. Each later page or tree
 * change rebuilds the list from the current page sequence and passes it to the adapter once
 * createView has made one. onDetach removes the registration.
 */
package nl.selvoto.travelguide.veolia.ui.fragment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import co.juliansuarez.libwizardpager.wizard.model.ModelCallbacks;
import co.juliansuarez.libwizardpager.wizard.model.Page;
import co.juliansuarez.libwizardpager.wizard.model.ReviewItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nl.selvoto.travelguide.ui.fragment.BaseFragment;
import nl.selvoto.travelguide.veolia.adapter.ProductChooserAdapter;
import nl.selvoto.veolia.R;

public class ProductChooserResultFragment extends BaseFragment implements ModelCallbacks
{
	private List<ReviewItem> items;
	private ProductChooserAdapter adapter;
	private WizardHost host;
	private co.juliansuarez.libwizardpager.wizard.model.AbstractWizardModel wizardManager;

	@Override
	protected void loadData()
	{

	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container)
	{
		ListView view = (ListView) inflater.inflate(R.layout.product_chooser_result, container, false);
		// onAttach has already filled items through onPageTreeChanged(), so the adapter starts with the current
		// list.
		adapter = new ProductChooserAdapter(getActivity(), items);
		view.setAdapter(adapter);

		return view;
	}

	@Override
	protected void setupViews()
	{

	}

	@Override
	protected void filterContent()
	{

	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		// Attaching to any other activity fails at once with a ClassCastException.
		if (!(activity instanceof WizardHost))
		{
			throw new ClassCastException("Activity must implement fragment's callbacks");
		}

		host = (WizardHost) activity;
		wizardManager = host.getWizardManager();
		// This registration is removed again in onDetach. onPageTreeChanged() then builds the first list.
		wizardManager.registerListener(this);

		onPageTreeChanged();
	}

	@Override
	public void onDetach()
	{
		super.onDetach();

		host = null;

		wizardManager.unregisterListener(this);
	}

	@Override
	public void onPageDataChanged(Page page)
	{
		ArrayList<ReviewItem> items = new ArrayList<>();

		// The page argument is ignored. Each change rebuilds the list from all current pages, and
		// each page appends its review items in sequence order.
		for (Page currentPage : wizardManager.getCurrentPageSequence())
		{
			currentPage.getReviewItems(items);
		}

		// Sorted by ascending weight: weights 3, 1, 2 become 1, 2, 3.
		Collections.sort(items, new ItemOrderComparator(this));


		this.items = items;

		// Before createView runs there is no adapter, so the list is only kept in items.
		if (adapter != null)
		{
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPageTreeChanged()
	{
		onPageDataChanged(null);
	}
}
