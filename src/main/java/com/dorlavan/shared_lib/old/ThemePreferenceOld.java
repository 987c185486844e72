/*
 * Provides a settings entry that shows a small swatch of the chosen theme's action bar color and
 * opens a ThemeDialog on click. The chosen value is a theme name string: onThemeSelected stores
 * it, persists it when the preference is persistent, redraws the swatch and tells the change
 * listener. Static helpers read the saved name from default shared preferences under
 * "pref_theme_name" and turn it into a theme resource for activities, falling back to the
 * manifest's application theme. While the dialog is open its state is saved in SavedState, so a
 * restored preference shows it again.
 */
package com.dorlavan.shared_lib.old;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorlavan.shared_lib.R;


/**
 * A {@link Preference} that displays a dialog which allows the user to choose a
 * theme.
 */
public class ThemePreferenceOld extends Preference implements Preference.OnPreferenceClickListener,
		ThemeDialog.ThemeChangeListener
{
	/**
	 * Carries the open dialog's Bundle alongside the base preference state across a restore;
	 * writeToParcel and the Parcel constructor must write and read in the same order.
	 */
	static private class SavedState extends BaseSavedState
	{
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>()
		{
			@Override
			public SavedState createFromParcel(Parcel in)
			{
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size)
			{
				return new SavedState[size];
			}
		};
		Bundle dialogState;

		SavedState(Parcel source)
		{
			super(source);
			dialogState = source.readBundle(getClass().getClassLoader());
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			super.writeToParcel(dest, flags);
			dest.writeBundle(dialogState);
		}

		SavedState(Parcelable superState)
		{
			super(superState);
		}
	}

	/**
	 * Value of the themeType XML attribute, null when the attribute is not set; it is passed to
	 * each ThemeDialog.
	 */
	private String themeType = null;

	/**
	 * Last bound row view; it stays null until onBindView runs, and until then updatePreview does
	 * nothing.
	 */
	private View previewView;

	private String themeValue = "";

	private ThemeDialog themeDialog;

	/**
	 * Screen density cached at construction to convert dp sizes (8dp padding, 31dp swatch) into
	 * pixels.
	 */
	private float density = 0;

	public ThemePreferenceOld(Context context)
	{
		super(context);
		readAttributes(null);
	}

	public ThemePreferenceOld(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		readAttributes(attrs);
	}

	public ThemePreferenceOld(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		readAttributes(attrs);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray typedArray, int index)
	{
		return typedArray.getString(index);
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue)
	{
		String themeValue;
		// A restored value falls back to "" when nothing was persisted; otherwise the XML default
		// from onGetDefaultValue is used. Either way onThemeSelected runs, so the value is
		// persisted and the listener is notified.
		if (restoreValue) themeValue = getPersistedString("");
		else themeValue = (String) defaultValue;
		onThemeSelected(themeValue);
	}

	private void readAttributes(AttributeSet attrs)
	{
		density = getContext().getResources().getDisplayMetrics().density;

		setOnPreferenceClickListener(this);

		// Read parameters from attributes
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
				new int[] { R.attr.themeType });
		this.themeType = typedArray.getString(0);
		typedArray.recycle();
	}

	@Override
	protected void onBindView(View view)
	{
		super.onBindView(view);
		previewView = view;
		updatePreview();
	}

	private void updatePreview()
	{
		if (previewView == null) return;

		ImageView imageView = new ImageView(getContext());
		LinearLayout widgetFrameLayout = previewView.findViewById(android.R.id.widget_frame);
		if (widgetFrameLayout == null) return;

		widgetFrameLayout.setVisibility(View.VISIBLE);
		widgetFrameLayout.setPadding(widgetFrameLayout.getPaddingLeft(),
				widgetFrameLayout.getPaddingTop(), (int) (8 * density),
				widgetFrameLayout.getPaddingBottom());
		// Remove already existing views.
		int childCount = widgetFrameLayout.getChildCount();
		// Old children are removed so repeated binds don't stack several swatches.
		if (childCount > 0)
		{
			widgetFrameLayout.removeViews(0, childCount);
		}

		widgetFrameLayout.addView(imageView);
		widgetFrameLayout.setMinimumWidth(0);
		imageView.setImageBitmap(createPreviewBitmap());
	}

	private Bitmap createPreviewBitmap()
	{
		// Note: If needed, you might also want to support transparent colors.
		int width = (int) (31 * density);
		int height = (int) (31 * density);

		// Initialize a new Bitmap object
		int themeId = ThemeDialog.getThemeResId(getContext(), themeValue);
		int color = getActionBarColor(getContext(), themeId);
		Bitmap currentBitmap = Bitmap.createBitmap(width,
				height,
				Bitmap.Config.ARGB_8888);

		// Render the color
		int w = currentBitmap.getWidth();
		int h = currentBitmap.getHeight();

		// Only cells with y >= x are visited, and each is mirrored to (y, x), which covers the
		// whole square because width equals height. A pixel within 2 pixels of any edge is gray
		// and the rest take the action bar color; for example, at density 2 the bitmap is 62x62
		// and rows and columns 0, 1, 60 and 61 are gray.
		for (int x = 0; x < w; x++)
		{
			for (int y = x; y < h; y++)
			{
				int border = 2;
				if (x > border - 1
						&& y > border - 1 && x < w - border && y < h - border)
				{
					currentBitmap.setPixel(x, y, color);
					if (x != y)
					{
						currentBitmap.setPixel(y, x, color);
					}
				}
				else
				{
					currentBitmap.setPixel(x, y, Color.GRAY);
					if (x != y)
					{
						currentBitmap.setPixel(y, x, Color.GRAY);
					}
				}
			}
		}

		return currentBitmap;
	}

	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		showThemeDialog(null);
		return false;
	}

	/**
	 * A null state opens a fresh dialog; a Bundle saved by onSaveInstanceState restores the
	 * dialog's own state before it is shown.
	 */
	private void showThemeDialog(Bundle savedInstanceState)
	{
		int themeId = ThemeDialog.getThemeResId(getContext(), themeValue);
		themeDialog = new ThemeDialog(getContext(), themeId, themeType);
		themeDialog.setThemeChangeListener(this);
		if (savedInstanceState != null)
		{
			themeDialog.onRestoreInstanceState(savedInstanceState);
		}
		themeDialog.show();
	}

	@Override
	public void onThemeSelected(String newValue)
	{
		themeValue = newValue;

		if (isPersistent())
		{
			persistString(themeValue);
		}

		updatePreview();
		try
		{
			// With no change listener set, this call throws NullPointerException, which is caught,
			// so selection still works without a listener.
			getOnPreferenceChangeListener().onPreferenceChange(this, themeValue);
		}
		catch (NullPointerException e)
		{
			// adding dummy catch to avoid stopping the code from NPE.
		}
	}

	static public int getThemeColor(Context context)
	{
		return getActionBarColor(context, resolveThemeResource(context));
	}

	static public void applyTheme(Activity activity)
	{
		// -1 means no theme was found, and the activity then keeps its current theme.
		int r = resolveThemeResource(activity);
		if (r != -1)
		{
			activity.setTheme(r);
		}
	}

	private static int resolveThemeResource(Context context)
	{
		int themeResource = -1;
		try
		{
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
			String selectedTheme = sharedPref.getString("pref_theme_name", "");

			themeResource = ThemeDialog.getThemeResId(context, selectedTheme);
			// A name that resolves to a theme wins; otherwise the manifest's application theme is
			// used, and if the package lookup fails, -1 is returned.
			if (themeResource != -1)
			{
				return themeResource;
			}
			// Use the theme set as android:theme in manifest if no theme
			// is selected.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context
					.getPackageName(), 0);
			ApplicationInfo applicationInfo = packageInfo.applicationInfo;
			themeResource = applicationInfo.theme;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// Return default of -1.
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}

		return themeResource;
	}

	/**
	 * Returns the action bar color of the given theme.
	 */
	public static int getActionBarColor(Context context, int themeId)
	{
		TypedArray typedArray = ThemePreferenceOld.obtainThemeAttributes(context, themeId);
		// A missing attribute gives 0, which is fully transparent; the TypedArray is recycled, as
		// the framework requires after use.
		int color = typedArray.getColor(R.styleable.ThemeAttrs_actBarColor, 0);

		typedArray.recycle();
		return color;
	}

	/**
	 * Callers own the returned TypedArray and must recycle it.
	 */
	public static TypedArray obtainThemeAttributes(Context context, int themeId)
	{
		return context.obtainStyledAttributes(themeId,
				R.styleable.ThemeAttrs);
	}

	@Override
	protected Parcelable onSaveInstanceState()
	{
		final Parcelable superState = super.onSaveInstanceState();
		// State is wrapped only while the dialog is showing, so onRestoreInstanceState reopens the
		// dialog only when it was open.
		if (themeDialog != null && themeDialog.isShowing())
		{
			SavedState myState = new SavedState(superState);
			myState.dialogState = themeDialog.onSaveInstanceState();
			return myState;
		}
		return superState;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state)
	{
		if (state == null || !(state instanceof SavedState))
		{
			super.onRestoreInstanceState(state);
			return;
		}

		SavedState myState = (SavedState) state;
		super.onRestoreInstanceState(myState.getSuperState());

		showThemeDialog(myState.dialogState);
	}
}
