/*
 * Builds and fills one editable row for a time range whose ends are stored as minutes since
 * midnight. createView must run before bind, because bind uses the close image and buttons it
 * looks up, and the listeners read the root view and action it stores. bind shows both ends as
 * HH:mm and attaches a remove listener and two edit listeners tied to the row's index in the
 * shared list.
 */
package nl.selvoto.travelguide.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import java.util.List;

import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.ViewIds;
import nl.selvoto.travelguide.model.SubscriptionTimeRange;
import nl.selvoto.travelguide.model.location.Action;

public class TimeRangeListItem {
    private ImageView closeImage;
    private Button fromButton;
    private Button toButton;
    View rootView;
    /**
     * Run by the remove listener after it drops an item from the list; may be null, in which case
     * nothing is run.
     */
    Action listener;

    public View createView(final Action listener, final ViewGroup parent, final LayoutInflater inflater) {
        View result = inflater.inflate(Layout.time_range_list_item, parent, false);
        closeImage = (ImageView) result.findViewById(ViewIds.imgvClose);
        fromButton = (Button) result.findViewById(ViewIds.btnFrom);
        toButton = (Button) result.findViewById(ViewIds.btnTo);

        rootView = result;
        this.listener = listener;

        return result;
    }

    public void bind(List<SubscriptionTimeRange> objects, final int index) {
        SubscriptionTimeRange item = objects.get(index);

        // Removal is offered only while more than one range exists, so the last remaining range
        // cannot be removed from its row; INVISIBLE keeps the image's space in the layout.
        if(objects.size() > 1)
            closeImage.setVisibility(View.VISIBLE);
        else
            closeImage.setVisibility(View.INVISIBLE);

        closeImage.setOnClickListener(new TimeRangeRemoveListener(this, objects, index));

        // Times are minutes; for example 545 gives hour 9 and minute 5, which setTimeText shows as
        // 09:05.
        int fromHour = (int) (item.getStartTime() / 60);
        int fromMinute = (int) (item.getStartTime() % 60);
        int toHour = (int) (item.getEndTime() / 60);
        int toMinute = (int) (item.getEndTime() % 60);

        bindTimeButton(fromButton, fromHour, fromMinute, item, index, true);
        bindTimeButton(toButton, toHour, toMinute, item, index, false);
    }

    private void bindTimeButton(final Button button, final int hour, final int minute, final SubscriptionTimeRange item, final int index, final boolean from) {

        setTimeText(button, hour, minute);



        button.setOnClickListener(new TimeRangeEditListener(this, item, index, from));
    }

    /**
     * Pads single digits with a leading zero, so hour 7 and minute 30 become 07:30.
     */
    private void setTimeText(final Button button, final int hour, final int minute) {
        StringBuilder sb = new StringBuilder();
        if(hour < 10)
            sb.append("0");
        sb.append(hour);
        sb.append(":");
        if(minute < 10)
            sb.append("0");
        sb.append(minute);
        button.setText(sb.toString());
    }
}
