/*
 * Holds a skin's name, an optional path and the screen width and height it was made for.
 * Constructors and setters store values as given; the width and height stay 0 until set.
 */
package net.jalsaza.objs;

public class CalcSkin
{
	private String _skinName = null;
	private String _skinPath = null;
	private int _originalScreenWidth;	// screen resolution on which skin was originally created.
	private int _originalScreenHeight;
	
	public CalcSkin()
	{
		_skinName = null;
		_skinPath = null;
	}
	
	public CalcSkin(String Name)
	{
		_skinName = Name;
		_skinPath = null;
	}

	public CalcSkin(String Name, String Path)
	{
		_skinName = Name;
		_skinPath = Path;
	}
	
	@Override
	public String toString()
	{
		// Formats as Name=[x]; skinPath=[y], printing "null" for unset fields.
		return "Name=[" + _skinName + "]; skinPath=[" + _skinPath + "]";
	}
	
	public String skinName(){
		return _skinName;
	}
	
	public String skinPath(){
		return _skinPath;
	}
	
	public int getOriginalScreenWidth()
	{
		return _originalScreenWidth;
	}
	
	public int getOriginalScreenHeight()
	{
		return _originalScreenHeight;
	}
	
	public void setSkinName(String Name)
	{
		_skinName = Name;
	}
	
	public void setOriginalScreenWidth(int Width)
	{
		_originalScreenWidth = Width;
	}
	
	public void setOriginalScreenHeight(int Height)
	{
		_originalScreenHeight = Height;
	}
}
