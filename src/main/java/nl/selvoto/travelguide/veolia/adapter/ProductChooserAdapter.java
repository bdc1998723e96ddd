/*
 * Turns a wizard's review answers into product codes, asks ProductChooser for a matching product
 * pair and lists up to two product cards. updateModel runs from the constructor and from setItems,
 * rebuilding the single KeyValuePair that getCount and getView read. Its key and value are
 * technical product names, looked up in product texts loaded once from resources. Each card may
 * carry a more-info button and a website button.
 */
package nl.selvoto.travelguide.veolia.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import co.juliansuarez.libwizardpager.wizard.model.ReviewItem;

import java.util.List;

import nl.selvoto.travelguide.veolia.model.KeyValuePair;
import nl.selvoto.travelguide.veolia.model.ProfileFields;
import nl.selvoto.travelguide.veolia.util.ProductChooser;
import nl.selvoto.veolia.R;

public class ProductChooserAdapter extends BaseAdapter {
    private KeyValuePair chooserModel;
    final Context context;
    private List<ReviewItem> items;
    private final List<ProfileFields> chooserItems;

    public ProductChooserAdapter(Context c, List<ReviewItem> items) {
        context = c;
        this.items = items;
        chooserItems = ProductChooser.parseProductTexts(context.getResources());
        updateModel();
    }

    @Override
    public int getCount() {
        // Zero rows without a model, one row when the key or value is null or empty, and two
        // otherwise. Key "a" with value "b" gives rows a and b; key "" with value "y" gives one
        // row showing y.
        return chooserModel == null ? 0 : (chooserModel.getKey() == null || chooserModel.getKey().equals("") || chooserModel.getValue() == null || chooserModel.getValue().equals("")) ? 1 : 2;
    }

    @Override
    public Object getItem(int i) {
        // Every position returns the whole pair, and getView picks the key or the value itself.
        return chooserModel;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call instead of reusing convertView, so button
        // visibility set for one row never carries into another row.
        View view = LayoutInflater.from(context).inflate(R.layout.product_chooser_result_item, parent, false);

        // Position 0 shows the key when it is non-empty; any other position, or an empty key,
        // falls back to the value.
        String value = position == 0 && chooserModel.getKey() != null && !chooserModel.getKey().equals("") ? chooserModel.getKey() : chooserModel.getValue();

        TextView title = ((TextView)view.findViewById(android.R.id.title));
        ProfileFields item = ProductChooser.findByTechnicalName(value, chooserItems);

        if(item != null) {
            title.setText(item.getThirdValue());

            TextView description = ((TextView)view.findViewById(android.R.id.text1));
            description.setText(item.getFourthValue());

            // Each button is shown only when both its label and its target are non-empty: the
            // sixth and fifth values here, the eighth and seventh for the website button.
            if(!item.getSixthValue().equals("")  && !item.getFifthValue().equals("")) {
                Button moreInfoButton = ((Button)view.findViewById(android.R.id.button1));
                moreInfoButton.setText(item.getSixthValue());
                moreInfoButton.setOnClickListener(new MoreInfoClickListener(this, item));
                moreInfoButton.setVisibility(View.VISIBLE);
            }

            if(!item.getEighthValue().equals("") && !item.getSeventhValue().equals("")) {
                Button websiteButton = ((Button)view.findViewById(android.R.id.button2));
                websiteButton.setText(item.getEighthValue());
                websiteButton.setOnClickListener(new WebsiteClickListener(this, item));
                websiteButton.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }

    public void setItems(List<ReviewItem> modelList) {
        items = modelList;
        updateModel();
    }

    public void updateModel() {
        String region = null;
        String times = null;
        String age = null;
        String type = null;

        Resources res = context.getResources();

        // Each item's title is matched against a question string and its display value turned into
        // a code; a question with no matching item stays null when passed to findProduct.
        for(int i = 0; i < items.size(); i++) {
            if(items.get(i).getTitle().equals(res.getString(R.string.region_title))) {
                region = items.get(i).getDisplayValue();
            } else if(items.get(i).getTitle().equals(res.getString(R.string.times_title))) {
                String value = items.get(i).getDisplayValue();

                // Only two answers are told apart, and any other display value counts as fulltime.
                if(value.equals(res.getString(R.string.less_then_ten))) {
                    times = "weinig";
                } else if(value.equals(res.getString(R.string.more_then_ten))) {
                    times = "incidenteel";
                } else {
                    times = "fulltime";
                }

            } else if(items.get(i).getTitle().equals(res.getString(R.string.age_title))) {
                age = items.get(i).getDisplayValue();

                // An answer that matches none of the five age strings is passed on unchanged.
                if(age.equals(res.getString(R.string.younger_then_four))) {
                    age = "baby";
                } else if(age.equals(res.getString(R.string.four_to_eleven))) {
                    age = "child";
                } else if(age.equals(res.getString(R.string.twelf_to_eighteen))) {
                    age = "youth12";
                } else if(age.equals(res.getString(R.string.neinteen_to_sixtyfour))) {
                    age = "adult";
                } else if(age.equals(res.getString(R.string.sixtyfive_or_older))) {
                    age = "senior";
                }

            } else if(items.get(i).getTitle().equals(res.getString(R.string.transport_type_title))) {
                type = items.get(i).getDisplayValue();

                // Semicolons become commas, then each transport label is swapped for its code. The
                // replacements run in this order, so a label containing another label's text must
                // be replaced first.
                type = type.replace(";", ",");
                type = type.replace(res.getString(R.string.train_of_ns), "treinns");
                type = type.replace(res.getString(R.string.train_of_veolia), "trein");
                type = type.replace(res.getString(R.string.bus_of_other_like_arriva), "anderebus");
                type = type.replace(res.getString(R.string.bus_tram_or_metro), "zuidvleugelbus");
                type = type.replace(res.getString(R.string.bus_of_veolia), "bus");
            }
        }

        chooserModel = ProductChooser.findProduct(context.getResources(), region, type, times, age);

        notifyDataSetChanged();
    }
}
