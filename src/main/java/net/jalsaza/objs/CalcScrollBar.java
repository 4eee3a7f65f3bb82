/*
 * Holds the bounds and scroll state of a vertical scroll bar. When shown, it draws a frame and a
 * proportional thumb on the owner's LCD. Callers set bounds, the total count, visible rows and
 * current position before drawing.
 */
package net.jalsaza.objs;

public class CalcScrollBar
{
    private int _left;
    private int _top;
    private int _width;
    private int _height;
    private int _pos;
    private int _max;
    private int _rows;
    private boolean _visible = false;
    private CalcObject _owner = null;

    public CalcScrollBar(CalcObject Owner)
    {
        _owner = Owner;
        _pos = 0;
    }

    public void setBounds(int Left, int Top, int Width, int Height)
    {
        _left = Left;
        _top = Top;
        _width = Width;
        _height = Height;
    }

    public void setParams(int Max, int Rows)
    {
        _max = Max;
        _rows = Rows;
    }

    public void setPos(int Pos)
    {
        this._pos = Pos;
    }
    public void show()
    {
        _visible = true;
    }
    public void hide()
    {
        _visible = false;
    }
    public boolean isVisible()
    {
    	return _visible;
    }
    public int getMax()
    {
    	return _max;
    }
    public int getRows()
    {
    	return _rows;
    }
    public int width()
    {
        return _width;
    }
    public int height()
    {
        return _height;
    }

    public void draw()
    {
        if (_visible)
        {
            CalcLCD lcd= _owner._lcd;
            lcd.drawRect(_left, _top, _width, _height, lcd.getFontColor());
            // thumb height and position proportional to the visible rows
            double ph = (double) _rows * (double) _height / (double) _max;
            double py = (double) _pos * ((double) _height - ph) / (double) _max;
            // Pins the last position to the bottom: position 49 gives py = 100 - 20 - 1 = 79
            // instead of 78.4.
            if (_pos == (_max - 1))
                py = (double) _height - ph - 1;
            lcd.fillRect(_left + 1, _top + (int) py + 1, _width - 1, (int) (ph + 1), lcd.getFontColor());
        }
    }
}
