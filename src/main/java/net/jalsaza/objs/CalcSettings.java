/*
 * Drives the calculator's settings screen. It loads the preference layout, finds the precision,
 * working-mode, angle-unit and skin lists and the full-screen checkbox by keys read from string
 * resources, and registers itself as their listener. The skin list's choices are built at runtime
 * from asset files ending in ".cskjson". Each list's summary shows the label for its value:
 * onResume fills it from the stored value, and onPreferenceChange refreshes it from the value
 * about to be stored. Clicks on the full-screen checkbox re-run the full-screen check.
 */
package net.jalsaza.objs;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.view.Window;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import net.jalsaza.math.AtomUtils;

public class CalcSettings extends PreferenceActivity implements
	Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener
{
	
	private static final String TAG = "CalcSettings";

	private ListPreference _precList = null;
	private String[] _precDesc = null;
	
	private ListPreference _workingModeList = null;
	private String[] _workingModeDesc = null;
	private ListPreference _angleUnitList = null;
	private String[] _angleUnitDesc = null;
	
	private ListPreference _skinList = null;
	private String[] _skinNames = null;

	private CheckBoxPreference _fullScreenMode = null;
	
	private PreferenceCategory _appearance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{	
		// A window feature must be requested before any content is set, so this comes ahead of
		// super.onCreate and addPreferencesFromResource.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		CalcHandler.checkFullScreenMode(this);
		
		addPreferencesFromResource(R.xml.settings);

		String appearanceKey = getResources().getString(R.string.appearanceKey);
		String precKey = getResources().getString(R.string.precisionKey);
		String workingModeKey = getResources().getString(R.string.workingModeKey);
		String angleUnitKey = getResources().getString(R.string.angleUnitKey);
		String skinKey = getResources().getString(R.string.skinKey);
		String fullScreenModeKey = getResources().getString(R.string.fullScreenModeKey);
		
		_precDesc = getResources().getStringArray(R.array.precisionDescriptions);
		_workingModeDesc = getResources().getStringArray(R.array.workingModeDescriptions);
		// Skin names are read before the skin list is looked up so they can become its entries
		// below.
		_skinNames = getSkinNames();
		
		_appearance = (PreferenceCategory) findPreference(appearanceKey);
		
		_precList = (ListPreference)  findPreference(precKey);
		if (_precList != null){
			_precList.setOnPreferenceChangeListener(this);
		}
	
		_workingModeList = (ListPreference)  findPreference(workingModeKey);
		if (_workingModeList != null){
			_workingModeList.setOnPreferenceChangeListener(this);
		}
	
		_angleUnitList = (ListPreference)  findPreference(angleUnitKey);
		if (_angleUnitList != null){
			_angleUnitList.setOnPreferenceChangeListener(this);
		}
	
		_skinList = (ListPreference)  findPreference(skinKey);
		if (_skinList != null){
			// Entries and values are the same names, so the stored value is the bare skin name; a
			// file "Blue.cskjson" stores "Blue".
			_skinList.setEntries(_skinNames);
			_skinList.setEntryValues(_skinNames);
			_skinList.setOnPreferenceChangeListener(this);
		}
		

		// Unlike the lists, this lookup is not null-checked, so the key must exist in the layout.
		_fullScreenMode = (CheckBoxPreference) findPreference(fullScreenModeKey);
		_fullScreenMode.setOnPreferenceClickListener(this);
		// With an appearance category present, the checkbox is removed from it and hidden; without
		// one it stays visible but disabled.
		if (_appearance != null)
		{
			_appearance.removePreference(_fullScreenMode);
		}
		else
		{
			_fullScreenMode.setEnabled(false);
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		AtomUtils.logDebug(TAG, "onResume(): ...");
		
		// Each helper gets null so it reads the list's stored value; all four lists must have been
		// found in onCreate.
		_precList.setSummary(getPrecisionDescription(null));
		_workingModeList.setSummary(getWorkingModeDescription(null));
		_angleUnitList.setSummary(getAngleUnitDescription(null));
		_skinList.setSummary(getSkinDescription(null));
	}
	
	@Override
	protected void onPause(){
		AtomUtils.logDebug(TAG, "onPause(): ...");
		super.onPause();
	}
	
	@Override
	protected void onDestroy(){
		AtomUtils.logDebug(TAG, "onDestroy(): ...");
		super.onDestroy();
	}

	/**
	 * The summary is built from newValue because the preference has not stored it yet when this
	 * runs; returning true lets the change be saved.
	 */
	@Override
	public boolean onPreferenceChange(Preference pref, Object newValue)
	{
		if (pref != null)
		{
			if (pref == _precList)
			{
				_precList.setSummary(getPrecisionDescription(newValue));
			}
			else if (pref == _workingModeList)
			{
				_workingModeList.setSummary(getWorkingModeDescription(newValue));			
			}
			else if (pref == _angleUnitList)
			{
				_angleUnitList.setSummary(getAngleUnitDescription(newValue));
			}
			else if (pref == _skinList)
			{
				_skinList.setSummary(getSkinDescription(newValue));
			}
		}
		return true;
	}

	/**
	 * Finds the label for a value by scanning the entry values, which are index-aligned with the
	 * entries; the first match wins. With values {"2","4"} and value "4", the result is
	 * entries[1]. Returns "?" when there is no value or no match.
	 */
	private String getPrecisionDescription(Object arg)
	{
		String desc = null;
		String entry = null;
		
		if (arg != null)
		{
			entry = arg.toString();
		}
		else
		{
			entry = _precList.getValue();
		}
		
		AtomUtils.logDebug(TAG, String.format("getPrecisionDescription(): entry=%s", entry));
		CharSequence[] vals = _precList.getEntryValues();
		CharSequence[] descs = _precList.getEntries();
		if (entry != null)
		{
			for (int x = 0; x < vals.length && desc == null; ++x)
			{
				if (entry.equals(vals[x].toString()))
				{
					desc = descs[x].toString();
				}
			}
		}
		if (desc == null)
		{
			desc = "?";
		}
		return desc;
	}

	/**
	 * Same lookup as getPrecisionDescription, against the working-mode list.
	 */
	private String getWorkingModeDescription(Object arg)
	{
		String desc = null;
		String entry = null;
		
		if (arg != null)
		{
			entry = arg.toString();
		}
		else
		{
			entry = _workingModeList.getValue();
		}
		
		AtomUtils.logDebug(TAG, String.format("getWorkingModeDescription(): entry=%s", entry));
		CharSequence[] vals = _workingModeList.getEntryValues();
		CharSequence[] descs = _workingModeList.getEntries();
		if (entry != null)
		{
			for (int x = 0; x < vals.length && desc == null; ++x)
			{
				if (entry.equals(vals[x].toString()))
				{
					desc = descs[x].toString();
				}
			}
		}
		if (desc == null)
		{
			desc = "?";
		}
		return desc;
	}

	/**
	 * Same lookup as getPrecisionDescription, against the angle-unit list.
	 */
	private String getAngleUnitDescription(Object arg)
	{
		String desc = null;
		String entry = null;
		
		if (arg != null)
		{
			entry = arg.toString();
		}
		else
		{
			entry = _angleUnitList.getValue();
		}
		
		AtomUtils.logDebug(TAG, String.format("getAngleUnitDescription(): entry=%s", entry));
		CharSequence[] vals = _angleUnitList.getEntryValues();
		CharSequence[] descs = _angleUnitList.getEntries();
		if (entry != null)
		{
			for (int x = 0; x < vals.length && desc == null; ++x)
			{
				if (entry.equals(vals[x].toString()))
				{
					desc = descs[x].toString();
				}
			}
		}
		if (desc == null)
		{
			desc = "?";
		}
		return desc;
	}
	
	/**
	 * Skin entries and values are identical, so this returns the matching name unchanged, or "?"
	 * when the stored name is no longer among the skin assets.
	 */
	private String getSkinDescription(Object arg)
	{
		String desc = null;
		String entry = null;
		
		if (arg != null)
		{
			entry = arg.toString();
		}
		else
		{
			entry = _skinList.getValue();
		}
		
		AtomUtils.logDebug(TAG, String.format("getSkinDescription(): entry=%s", entry));
		if (entry != null)
		{
			for (int x = 0; x < _skinNames.length && desc == null; ++x)
			{
				if (entry.equals(_skinNames[x]))
				{
					desc = _skinNames[x];
				}
			}
		}
		if (desc == null)
		{
			desc = "?";
		}
		return desc;
	}

	/**
	 * Lists the "skins" asset folder, sorts it ignoring case and keeps the text before the first
	 * dot of each ".cskjson" name. "Blue.cskjson" gives "Blue", and "a.b.cskjson" gives "a". If
	 * listing throws, the result is null.
	 */
	private String[] getSkinNames()
	{
		String[] aNames = null;
		ArrayList<String> tmpNames = new ArrayList<String>();
		
		AssetManager theAM = getAssets();
		
		try
		{
			// Load skins.
			String[] rawNames = theAM.list("skins");
			
			// Comparing upper-cased copies sorts "alpha" before "Beta", where a plain compare
			// would put "Beta" first.
			Arrays.sort(rawNames, new Comparator<String>()
			{
				@Override
				public int compare(String entry1, String entry2)
				{
					String entry1Up = entry1.toUpperCase();
					String entry2Up = entry2.toUpperCase();
					return entry1Up.compareTo(entry2Up);
				}
			});

			for (int x = 0; x < rawNames.length; ++x)
			{
				// matches must cover the whole name, so only names ending in ".cskjson" pass.
				if (rawNames[x].matches(".*\\.cskjson"))
				{
					String[] tmpParts = rawNames[x].split("\\.");
					tmpNames.add(tmpParts[0]);
				}
			}
			
			aNames = new String[tmpNames.size()];
			tmpNames.toArray(aNames);
		}
		catch (Exception e)
		{
			AtomUtils.logError(TAG, "Stack: " + e.getStackTrace().toString());
			AtomUtils.logError(TAG, "addSkinsFromAssets(): Exception " + e.getLocalizedMessage());
		}				
		
		return aNames;
	}

	@Override
	public boolean onPreferenceClick(Preference pref)
	{
		if (pref == _fullScreenMode)
		{
			CalcHandler.checkFullScreenMode(this);
		}
		
		// Returning false reports the click as not consumed by this listener.
		return false;
	}
}
