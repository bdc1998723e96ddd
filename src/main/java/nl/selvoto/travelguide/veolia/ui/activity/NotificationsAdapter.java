/*
 * Binds stored push notifications to list rows. Each row has three text fields: title, a short
 * date and the description. It has no image fields, so loadImages has nothing to fill. The date is
 * the two-digit day followed by a short month name from a string array resource.
 */
package nl.selvoto.travelguide.veolia.ui.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.SparseArray;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import me.nortavel.ormprovider.model.Identifiable;
import nl.selvoto.travelguide.veolia.model.GCMNotification;
import nl.selvoto.travelguide.veolia.util.ItemClickListener;
import nl.selvoto.travelguide.veolia.util.LocaleHelper;
import nl.selvoto.travelguide.veolia.util.ModelListAdapter;
import nl.selvoto.veolia.R;

class NotificationsAdapter extends ModelListAdapter
{
	final MijnVeoliaNotificationsActivity activity;

	public NotificationsAdapter(MijnVeoliaNotificationsActivity activity, Context context, ItemClickListener listener, ArrayList models)
	{
		super(
			context,
			listener,
			models,
			R.layout.mv_notification_list_item,
			new int[]
			{
				R.id.txtvTitle,
				R.id.txtvInsertedOn,
				R.id.txtvDescription
			},
			new int[]
			{
			}
		);
		
		this.activity = activity;
	}

	@Override
	protected void fillTexts(SparseArray texts, Context context, Identifiable model)
	{
		fillNotificationText(texts, context, (GCMNotification)model);
	}

	@Override
	protected void fillImages(SparseArray drawables, Context context, Identifiable model)
	{
		loadImages(drawables, context, (GCMNotification)model);
	}
	
	protected void fillNotificationText(SparseArray<String> texts,	Context context, GCMNotification data)
	{
		// Pattern "dd" gives only the zero-padded day, for example "05". The month comes from
		// getMonthShortName instead.
		DateFormat dateFormat = new SimpleDateFormat("dd", LocaleHelper.getLocale());

		texts.put(R.id.txtvTitle, data.getTitle());
		texts.put(
			R.id.txtvInsertedOn,
			String.format(
				"%s %s",
				dateFormat.format(data.getCreatedAt().getTime()),
				getMonthShortName(data.getCreatedAt().get(Calendar.MONTH))
			)
		);
		
		// Html.fromHtml strips the markup, so the row shows the content as plain text.
		texts.put(R.id.txtvDescription, String.valueOf(Html.fromHtml(data.getContent())));
	}
	
	protected void loadImages(SparseArray<Drawable> drawables, Context context, GCMNotification data)
	{
	}
	
	/**
	 * Calendar.MONTH is zero-based, so a date in March gives index 2 and picks the third entry of
	 * months_short. An index outside the array, or any failure while reading the resource, leaves
	 * the "???" placeholder.
	 */
	private String getMonthShortName(int monthIndex)
	{
		String name = "???";
		try
		{
			name = activity.getResources().getStringArray(R.array.months_short)[monthIndex];
		}catch(Exception e) {/* month not found. default */}
		return name;
	}
}
