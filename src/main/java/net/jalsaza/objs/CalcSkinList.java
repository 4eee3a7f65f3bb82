/*
 * A list of CalcSkin that adds name-based lookups, matching names without regard to case.
 */
package net.jalsaza.objs;

import java.util.ArrayList;
import java.util.Collection;

public class CalcSkinList extends ArrayList<CalcSkin>
{
	private static final long serialVersionUID = 20984375928743502L;

	public CalcSkinList()
	{
		super();
	}
	
	public CalcSkinList(int capacity)
	{
		super(capacity);
	}
	
	public CalcSkinList(Collection<CalcSkin> collection)
	{
		super(collection);
	}
	
	/**
	 * Returns the names in list order, one per skin.
	 */
	public CharSequence[] getSkinNames()
	{
		CharSequence[] ss = new CharSequence[size()];
		for (int x = 0; x < ss.length; ++x)
		{
			ss[x] = get(x).skinName();
		}
		return ss;
	}
	
	/**
	 * Returns the first skin whose name equals Name ignoring case, so "blue" finds "Blue"; returns
	 * null when none matches.
	 */
	public CalcSkin getSkinByName(String Name)
	{
		CalcSkin ret = null;
		int n = size();
		for (int x = 0; x < n && ret == null; ++x)
		{
			CalcSkin ts = get(x);
			if (ts.skinName().equalsIgnoreCase(Name))
			{
				ret = ts;
			}
		}
		return ret;
	}
	
	/**
	 * A String overload beside ArrayList.indexOf(Object); it returns the first case-insensitive
	 * match's index, or -1.
	 */
	public int indexOf(String Name)
	{
		int ret = -1;
		int n = size();
		for (int x = 0; x < n && ret < 0; ++x)
		{
			CalcSkin ts = get(x);
			if (ts.skinName().equalsIgnoreCase(Name))
			{
				ret = x;
			}
		}
		return ret;
	}
	
	/**
	 * Quotes each name and separates them by single spaces, e.g. 'A' 'B'; an empty list gives "".
	 */
	@Override
	public String toString()
	{
		String s = "";
		CharSequence[] aSN = getSkinNames();
		for (int x = 0; x < aSN.length; ++x){
			s = s + "'" + aSN[x] + "'" + (x == aSN.length-1 ? "": " ");
		}
		
		return s;
	}
}
