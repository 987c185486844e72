package com.dorlavan.shared_lib.old;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorlavan.shared_lib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing the older screens' themes (their style names, array old_theme_names) whose name
 * starts with the given theme type; picking one reports its name and closes the dialog.
 */
public class ThemeDialog extends Dialog implements AdapterView.OnItemClickListener {

	public interface ThemeChangeListener {
		void onThemeSelected(String themeName);
	}

	private final String[] themes;
	private ThemeChangeListener themeChangeListener;

	public ThemeDialog(Context context, int themeId, String themeType) {
		super(context);
		List<String> names = new ArrayList<>();
		for (String name : context.getResources().getStringArray(R.array.old_theme_names))
			if (themeType == null || name.startsWith(themeType)) names.add(name);
		themes = names.toArray(new String[0]);

		ListView listView = new ListView(context);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, themes));
		for (int i = 0; i < themes.length; i++)
			if (getThemeResId(context, themes[i]) == themeId) listView.setItemChecked(i, true);
		listView.setOnItemClickListener(this);
		setContentView(listView);
	}

	public void setThemeChangeListener(ThemeChangeListener listener) {
		themeChangeListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (themeChangeListener != null) themeChangeListener.onThemeSelected(themes[position]);
		dismiss();
	}

	/**
	 * The style resource of the named theme, or -1 when there is no such theme.
	 */
	public static int getThemeResId(Context context, String themeName) {
		if (themeName == null || themeName.isEmpty()) return -1;
		int id = context.getResources().getIdentifier(themeName, "style", context.getPackageName());
		return id == 0 ? -1 : id;
	}
}
