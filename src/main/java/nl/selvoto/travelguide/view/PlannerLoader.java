/*
 * An ImageView used as a loading indicator: while loading it shows the drawable it was created
 * with and swings it back and forth, and when idle it shows the provider logo. setLoading switches
 * between the two states. startRotation runs a first turn from 0 to 45 degrees, after which
 * RotationRepeatListener takes over with an endless swing; it shares the package-visible animator,
 * duration and loading fields. stopAnimations cancels both animators, resets the rotation and
 * restores the logo.
 */
package nl.selvoto.travelguide.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import me.nortavel.ormprovider.util.ProviderConfig;

import nl.selvoto.travelguide.DrawableIds;
import nl.selvoto.travelguide.data.ProviderType;
import nl.selvoto.travelguide.data.TravelguideConfig;

public class PlannerLoader extends ImageView
{
	int duration = 750;

	ObjectAnimator rotationAnimator;
	ObjectAnimator reverseAnimator;

	private Drawable defaultDrawable;

	boolean loading;

	public PlannerLoader(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		initialize();
	}

	public PlannerLoader(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		initialize();
	}

	private void initialize()
	{
		// Captured before updateLogo can replace the image, so the drawable that swings is always
		// the one the view was created with.
		defaultDrawable = getDrawable();

		updateLogo();
	}

	private void updateLogo()
	{
		// The image is replaced only when the configured API version is NINE_TWO_NINE_TWO; for
		// other versions the original drawable stays.
		if (((TravelguideConfig) ProviderConfig.getInstance()).getApiVersion() == ProviderType.NINE_TWO_NINE_TWO)
		{
			setImageResource(DrawableIds.logo_9292);
		}
	}

	public int getDuration()
	{
		return duration;
	}

	public void setDuration(int duration)
	{
		this.duration = duration;
	}

	public void setLoading(boolean loading)
	{
		if (this.loading != loading)
		{
			// The flag is updated before stopAnimations runs. Cancelling fires the first
			// animator's end callback, and RotationRepeatListener must then see loading as false
			// so that it starts no new swing.
			this.loading = loading;

			if (this.loading)
			{
				startRotation();
			}
			else
			{
				stopAnimations();
			}
		}
	}

	private void startRotation()
	{
		setImageDrawable(defaultDrawable);

		rotationAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 45f);
		rotationAnimator.setDuration(duration);
		rotationAnimator.addListener(new RotationRepeatListener(this));
		rotationAnimator.start();
	}

	private void stopAnimations()
	{
		if (rotationAnimator != null)
		{
			rotationAnimator.cancel();
			rotationAnimator = null;
		}

		if (reverseAnimator != null)
		{
			reverseAnimator.cancel();
			reverseAnimator = null;
		}

		setRotation(0f);
		updateLogo();
	}
}
