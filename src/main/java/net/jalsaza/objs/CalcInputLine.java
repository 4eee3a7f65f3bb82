/*
 * Keeps and edits the one-line input text of a calculator, draws it on the LCD and turns key
 * actions into edits. The text sits in _buffer, and the cursor is kept as a screen column
 * (_curPos) plus a scroll offset (_visPos). Their sum is the buffer index where insertText,
 * backSpace and setSign2 work. execAction checks each key against the style bit mask, then calls
 * insertText or the cursor and sign methods, which keep the column and offset in step with what
 * draw shows. setBounds sets the area and the column count that draw and the cursor moves rely on.
 */
package net.jalsaza.objs;

import android.graphics.Rect;
import android.graphics.RectF;

import net.jalsaza.math.AtomFunc;
import net.jalsaza.math.AtomUtils;

public class CalcInputLine {

    /* PRIVATE */

    private static final String TAG = "JalsaZa.CalcInputLine";

    /**
     * The whole input text; draw shows only part of it once it has _cols characters or more.
     */
    private String _buffer;

    /**
     * The owner may be null; then _lcd stays null until setBounds fetches one, and draw does
     * nothing while it is null.
     */
    private CalcObject _owner = null;
    private CalcLCD _lcd = null;

    /**
     * The sum of these two is the buffer index of the cursor; while _visPos is above 0, cursorLeft
     * keeps _curPos at 1 or more, because column 0 then shows an ellipsis.
     */
    private int _curPos; // positional relative screen
    private int _visPos; // positional relative _buffer

    /**
     * _style is the working mask tested by isStyleSet; _origStyle is the mask given to setStyle,
     * which clear and a backspace over a quote bring back after baExpression widens _style.
     */
    private int _style;
    private int _origStyle;

    private int _left;
    private int _top;
    private int _width;
    private int _height;
    /**
     * The count of characters taken to fit on the line, worked out from the width of "W" in
     * setBounds.
     */
    private int _cols;

    /* PUBLIC */

    public static final int ilsAllStyles          = 0xffff;

    /**
     * Bit flags combined with |; isStyleSet is true when any one of the given bits is set, so a
     * mask of several flags means any of them, not all. ilsAllStyles sets all sixteen low bits and
     * passes every check.
     */
    public static final int ilsAllowNumber        = 0x0001;
    public static final int ilsAllowDot           = 0x0002;
    public static final int ilsAllowSeparator     = 0x0004;
    public static final int ilsAllowChar          = 0x0008;
    public static final int ilsAllowBracket       = 0x0010;
    public static final int ilsAllowString        = 0x0020;
    public static final int ilsAllowExpression    = 0x0040;
    public static final int ilsAllowOperator      = 0x0080;
    public static final int ilsAllowFunc          = 0x0100;
    public static final int ilsAllowSymbol        = 0x0200;

    /**
     * Starts empty, with the cursor at the start and a style of 0, so execAction inserts nothing
     * that needs a style bit until setStyle runs.
     */
    public CalcInputLine( CalcObject owner ) {

        _owner = owner;
        if ( _owner != null )
            _lcd = _owner.getLCD();

        _buffer = "";
        _curPos = 0;
        _visPos = 0;
        _style  = 0;

    }

    public void setBounds( int left, int top, int width, int height ) {

        // The LCD comes from CalcHandler here and replaces any LCD taken from the owner.
        _lcd = CalcHandler.getLCD();

        // An origin outside the LCD returns early and leaves the old bounds and column count
        // unchanged.
        if ( left < 0 || left >= _lcd.width()
                || top < 0 || top >= _lcd.height() )
            return;

        _left = left;
        _top  = top;
        // Width is clipped to the LCD's right edge: on an LCD 320 wide, left 10 with width 400
        // gives 310.
        _width  = ( left + width >= _lcd.width() )
                ? _lcd.width() - left
                : width;
        _height = height;

        // The divisor is kept at 1 or more, so a zero text width cannot divide by zero; 310 pixels
        // with a "W" 20 wide gives 15 columns.
        _cols = _width / Math.max( 1, _lcd.getNormalTextWidth( "W" ) );

    }

    public void setBounds( Rect r ) {
        setBounds( r.left, r.top, r.width(), r.height() );
    }

    public void setStyle( int style ) {

        // Both copies are set, so a later clear or backspace over a quote restores this mask.
        _origStyle = style;
        _style     = style;

    }

    /**
     * Replaces the text without any style check and puts the cursor before its first character.
     */
    public void setBuffer(String buffer ) {

        _buffer = buffer;
        _curPos = 0;
        _visPos = 0;

    }

    /**
     * pos is a buffer index from 0 to the length. For a buffer at least as wide as the line and a
     * pos past 0, the cursor goes to column 1 and the view scrolls so that column 1 holds pos.
     */
    public void setPos( int pos ) {

        if ( pos < 0 || pos > _buffer.length() )
            return;

        // w is worked out again the same way as _cols, from the current text width.
        int w = _width / Math.max( 1, _lcd.getNormalTextWidth( "W" ) );

        // Both branches leave _curPos + _visPos equal to pos: with w 10, length 15 and pos 7, the
        // cursor sits at column 1 with _visPos 6.
        if ( _buffer.length() >= w && pos > 0 ) {
            _curPos = 1;
            _visPos = pos - 1;
            AtomUtils.logDebug( TAG, "Setting position 1: w=" + w
                    + "; _curPos=" + _curPos + "; _visPos=" + _visPos );
        }
        else {
            _visPos = 0;
            _curPos = pos;
            AtomUtils.logDebug( TAG, "Setting position 2: w=" + w
                    + "; _curPos=" + _curPos + "; _visPos=" + _visPos );
        }

    }

    public float left() {
        return _left;
    }

    public float top() {
        return _top;
    }

    public float width() {
        return _width;
    }

    public float height() {
        return _height;
    }

    public int cols() {
        return _cols;
    }

    public String buffer() {
        return _buffer;
    }

    /**
     * This is the screen column, not the buffer index; the index also counts the scroll offset
     * _visPos.
     */
    public int curPos() {
        return _curPos;
    }

    public int length() {
        return _buffer.length();
    }

    public int style() {
        return _style;
    }

    /**
     * Right and bottom are inclusive edges: left 10 with width 100 gives a right edge of 109.
     */
    public RectF getRect() {
        return new RectF( _left, _top, _left + _width - 1, _top + _height - 1 );
    }

    public boolean isStyleSet( int bit ) {
        return ( _style & bit ) != 0;
    }

    public void clear() {

        _buffer = "";
        _curPos = 0;
        _visPos = 0;
        // The style goes back to the mask from setStyle, which undoes the widening done by
        // baExpression.
        _style  = _origStyle;

    }

    /**
     * Clears the line's area, then draws the text and the cursor; text of _cols characters or more
     * is cut to fit, with an ellipsis in place of hidden characters. A leading ellipsis takes
     * column 0 in place of buffer index _visPos, so screen column c shows index _visPos + c, and
     * the cursor at column _curPos lands before the character at _curPos + _visPos.
     */
    public void draw() {

        if ( _lcd != null ) {
            String ellipsis = String.format( "%c", (char)0x2026 );
            String p = _buffer;
            String l;
            int z = 0, w = 0;

            try {
                z = 0;
                _lcd.fillRect( _left, _top, _width, _height, _lcd.getBackColor() );
                if ( p.length() > 0 ) {
                    z = 2;
                    int l_len = p.length();
                    if ( l_len >= _cols ) {
                        z = 4;
                        // Unscrolled view: the first _cols - 1 characters and then an ellipsis;
                        // for _cols 10 that is indices 0 to 8.
                        if ( _visPos == 0 ) {
                            z = 8;
                            l = String.format( "p.substring( 0, _cols:%d - 1 )", _cols );
                            p = p.substring( 0, _cols - 1 ) + ellipsis;

                        }
                        else if ( _visPos == l_len - _cols + 1 ) {
                            // End view, as cursorEnd leaves it: with length 15 and _cols 10,
                            // _visPos is 6 and indices 7 to 14 follow the ellipsis.
                            z = 12;
                            l = String.format( "p.substring( _visPos:%d + 1 )", _visPos );
                            p = ellipsis + p.substring( _visPos + 1 );
                        }
                        else {
                            z = 16;
                            // Middle view: y is one past the last index shown, and there is an
                            // ellipsis at each end; for _visPos 3 and _cols 10, y is 12 and
                            // indices 4 to 11 sit between them, ten characters in all.
                            int y = _visPos + _cols - 1;
                            // If the view would run past the end of the text, only the leading
                            // ellipsis is drawn.
                            if ( y > _buffer.length() ) {
                                l = String.format( "p.substring( _visPos:%d + 1 )", _visPos );
                                p = ellipsis + p.substring( _visPos + 1 );
                            } else {
                                l = String.format("p.substring( _visPos:%d + 1, l:%d )", _visPos, y);
                                p = ellipsis + p.substring(_visPos + 1, y) + ellipsis;
                            }
                        }
                    }
                    if ( _curPos > 0 ) {
                        z = 10;
                        l = String.format( "p.substring( 0, _curPos:%d )", _curPos );
                        // The cursor's x offset is the width of the shown text before column
                        // _curPos, ellipsis included, so it matches the cut text rather than the
                        // buffer.
                        w += _lcd.getNormalTextWidth( p.substring( 0, _curPos ));
                    }
                    z = 18;
                    _lcd.drawText( _left, _top - _lcd.getNormalTextAscent(), p );
                    z = 20;
                    _lcd.drawTextCursor( _left + w, _top - _lcd.getNormalTextAscent() );
                } 
                else {
                    z = 30;
                    _lcd.drawTextCursor( _left, _top - _lcd.getNormalTextAscent() );

                }
            }
            catch ( StringIndexOutOfBoundsException e ) {

                l = "Error. Style: "
                        + ( _lcd != null && _lcd.getCalcHandler() != null
                                ? _lcd.getCalcHandler().getCurrentSkin() != null
                                    ? _lcd.getCalcHandler().getCurrentSkin().skinName()
                                    : "null"
                                : "null" )
                        + "; z=" + z + "; _cols:" + _cols + "; _curPos:" + _curPos
                        + ";_visPos:" + _visPos
                        + ";_buffer.length():" + _buffer.length();

                // If an index used in cutting runs past the text, the view falls back to the
                // unscrolled start, draws the whole buffer and puts the cursor at the left edge.
                _visPos = 0;
                _curPos = 0;
                _lcd.drawText( _left, _top - _lcd.getNormalTextAscent(), _buffer );
                _lcd.drawTextCursor(_left, _top - _lcd.getNormalTextAscent() );

            }
            catch ( Exception e ) {

            }

        }

    }

    /**
     * Splices text in at buffer index _curPos + _visPos, then moves the cursor right by its length
     * so it ends just past the new text; null is ignored. With "123", the cursor at index 1 and
     * text "45", the result is "14523" with the cursor at index 3.
     */
    public void insertText( String text ) {

        String p;
        AtomUtils.logDebug( TAG, "Inserting Text=[" + text + "] at _curPos=["
                + _curPos + "]; _visPos=[" + _visPos + "]" );
        if ( text != null ) {
            if ( _curPos + _visPos > 0 ) {
                // At the end of the buffer the whole buffer is the prefix and nothing follows it.
                p = ( _curPos + _visPos == _buffer.length() )
                        ? _buffer
                        : _buffer.substring( 0, _curPos + _visPos );
                p += text;
                if ( _curPos + _visPos < _buffer.length() )
                    p += _buffer.substring( _curPos + _visPos );
                _buffer = p;
            }
            else if ( _buffer.length() > 0 ) {
                _buffer = text + _buffer;
            }
            else
                _buffer = text;
            // This must follow the update of _buffer, because cursorRight stops at the buffer's
            // length and could not otherwise move past the new text.
            cursorRight( text.length() );
        }

    }

    /**
     * Flips the sign of the mantissa or of the exponent after E, picked by comparing the screen
     * column _curPos, not the buffer index, with the position of the E. With "1.5E3" and the
     * cursor at column 5, the "3" becomes "-3" and the buffer becomes "1.5E-3". With no E, the
     * whole buffer is flipped only when AtomUtils.isDoubleStr accepts it. The cursor moves one
     * right when a minus is added and one left when one is removed.
     */
    public void setSign() {

        String s = _buffer, p;
        int sign = 0;
        if ( s.length() > 0 ) {
            if ( s.indexOf( "E" ) >= 0 ) {
                int e_pos = s.indexOf( "E" );
                if ( _curPos <= e_pos ) {
                    p = s.substring( 0, e_pos );
                    s = s.substring( e_pos + 1 );
                }
                else {
                    p = s.substring( e_pos + 1 );
                    s = s.substring( 0, e_pos );
                }
                if ( p.length() > 0 ) {
                    if ( p.charAt( 0 ) == '-' ) {
                        p = p.substring( 1 );
                        sign = -1;
                    }
                    else {
                        p = "-" + p;
                        sign = 1;
                    }
                }
                // The two parts are joined again around the E in their first order.
                if ( _curPos <= e_pos )
                    s = p + "E" + s;
                else
                    s = s + "E" + p;
            }
            else {
                if ( AtomUtils.isDoubleStr( s ) ) {
                    if ( s.charAt( 0 ) == '-' ) {
                        s = s.substring( 1 );
                        sign = -1;
                    }
                    else {
                        s = "-" + s;
                        sign = 1;
                    }
                }
            }
            _buffer = s;
            if ( sign > 0 )
                cursorRight( sign );
            else
                cursorLeft( sign * -1 );
        }

    }

    /**
     * Flips the sign of the number token around the cursor's buffer index, so inside an expression
     * it changes only that number. With "2*35" and the cursor at the end, the token is "35", and
     * the buffer becomes "2*-35" with the cursor one step right. A second press gives "2*+35"; a
     * minus at index 0 is removed instead.
     */
    public void setSign2() {

        int bufLen = _buffer.length();
        // start begins at the character before the cursor and ends one before the token's first
        // character, a sign included; stop begins at the cursor and ends one past the token's last
        // character.
        int start = _visPos + _curPos - 1;
        int stop = _visPos + _curPos;
        boolean lOk;
        char z;
        int s = 0;
        String p;

        lOk = true;
        // Leftward the token takes digits and dots, plus one '+' or '-' just before them, after
        // which the scan stops.
        while ( start >= 0 && lOk ) {
            z = _buffer.charAt( start );
            if ( ( z >= '0' && z <= '9' ) || z == '.' )
                start--;
            else if ( z == '-' || z == '+' ) {
                start--;
                lOk = false;
            }
            else
                lOk = false;
        }
        if ( stop < bufLen ) {
            lOk = true;
            while ( stop < bufLen && lOk ) {
                z = _buffer.charAt( stop );
                if ( ( z >= '0' && z <= '9' ) || z == '.' )
                    stop++;
                else if ( z == '-' && stop == 0 )
                    stop++;
                else
                    lOk = false;
            }
        }
        try {
            if ( stop == bufLen )
                p = _buffer.substring( start + 1 );
            else
                p = _buffer.substring( start + 1, stop );
            AtomUtils.logDebug( TAG, "setSign2(): _cur=" + _curPos + ";_vis=" + _visPos
                    + ";_start=" + start + ";stop=" + stop + ";s=[" + p + "]" );
            // If AtomUtils.isDoubleStr rejects the token, the buffer is left unchanged.
            if ( AtomUtils.isDoubleStr( p ) ) {
                // The sign in front of the number decides, so a zero toggles like any other value.
                // Replacing the sign in place keeps the length, so s stays 0 and the cursor does
                // not move.
                if ( p.charAt( 0 ) == '+' ) {
                    p = "-" + p.substring( 1 );
                } else if ( p.charAt( 0 ) != '-' ) {
                    p = "-" + p;
                    s = 1;
                } else if ( (start + 1) > 0 ) {
                    p = "+" + p.substring( 1 );
                } else {
                    p = p.substring( 1 );
                    s = -1;
                }
                // The buffer is rebuilt from the text before the token, the changed token and the
                // text after it.
                String m = "";
                if ( start > -1 )
                    m = _buffer.substring( 0, start + 1 );
                m += p;
                if ( stop < bufLen )
                    m += _buffer.substring( stop );
                AtomUtils.logDebug( TAG, "setSign2():p=[" + m + "]" );

                _buffer = m;
                /// set cursor position
                if ( s > 0 )
                    cursorRight( 1 );
                else if ( s < 0 )
                    cursorLeft( 1 );
            }
        }
        catch ( StringIndexOutOfBoundsException e ) {
            AtomUtils.logError( TAG, "Error: " + e.getLocalizedMessage() );
        }
        catch ( NumberFormatException e ) {
            AtomUtils.logError( TAG, "Error: " + e.getLocalizedMessage() );
        }

    }

    /**
     * Turns one key action into an edit, with most actions needing a style bit. It returns false
     * only for backspace on an empty buffer, or for a default action that has no function string
     * or lacks the function or operator style. An action blocked by its style anywhere else still
     * returns true.
     */
    public boolean execAction( CalcAction action ) {

        boolean lProcessed = true;

        AtomUtils.logDebug( TAG, "Processing Action=[" + action + "]" );

        switch ( action ) {

            case ba0:
            case ba1:
            case ba2:
            case ba3:
            case ba4:
            case ba5:
            case ba6:
            case ba7:
            case ba8:
            case ba9:
                if ( isStyleSet( ilsAllowNumber ) ) {
                    // The enum name without its two-letter prefix is the text to insert, so ba7
                    // inserts "7".
                    String s = action.toString().substring( 2 );
                    insertText( s );
                }
                break;
            case baA:
            case baB:
            case baC:
            case baD:
            case baE:
            case baF:
            case baH:
            case baO:
                AtomUtils.logDebug( TAG, "Found action: " + action );
                // The hex digits A to F, plus H and O, also pass with number style, unlike the
                // letters below.
                if ( isStyleSet( ilsAllowNumber | ilsAllowChar | ilsAllowSymbol ) ) {
                    String s = action.toString().substring( 2 );
                    AtomUtils.logDebug( TAG, "Injecting string: [" + s + "]" );
                    insertText( s );
                }
                break;
            case baG:
            case baI:
            case baJ:
            case baK:
            case baL:
            case baM:
            case baN:
            case baP:
            case baQ:
            case baR:
            case baS:
            case baT:
            case baU:
            case baV:
            case baW:
            case baX:
            case baY:
            case baZ:
                if ( isStyleSet( ilsAllowChar | ilsAllowSymbol ) ) {
                    String s = action.toString().substring( 2 );
                    insertText( s );
                }
                break;
            case baDot:
                if ( isStyleSet( ilsAllowDot ) )
                    insertText( "." );
                break;
            case baSeparator:
                // Number styles keep the separator, as RPN's "(1,2)" needs it.
                if ( isStyleSet( ilsAllowSeparator | ilsAllowNumber ) )
                    insertText( "," );
                break;
            case baSpace:
                // A space is inserted whatever the style.
                insertText( " " );
                break;
            case baEex:
                if ( isStyleSet( ilsAllowNumber ) ) {

                    // On an empty buffer a mantissa of 1 is supplied, so the exponent has a number
                    // before it.
                    insertText( ( _buffer.length() == 0 ) ? "1E" : "E" );

                }
                else if ( isStyleSet( ilsAllowSymbol ) )
                    insertText( "E" );
                break;
            case baPi:
                if ( isStyleSet( ilsAllowSymbol ) )
                    insertText( "\u03c0" );
                break;
            case baConstE:
                if ( isStyleSet( ilsAllowSymbol ) )
                    insertText( "e" );
                break;
            case baComplexI:
                if ( isStyleSet( ilsAllowSymbol ) )
                    insertText( "i" );
                break;
            case baRndBrackets:
                if ( isStyleSet( ilsAllowBracket ) ) {
                    // The pair goes in and the cursor steps back between the brackets.
                    insertText( "()" );
                    cursorLeft( 1 );
                }
                break;
            case baRoLBracket:
                if ( isStyleSet( ilsAllowBracket ) )
                    insertText( "(" );
                break;
            case baRoRBracket:
                if ( isStyleSet( ilsAllowBracket ) )
                    insertText( ")" );
                break;
            case baSqrBrackets:
                if ( isStyleSet( ilsAllowBracket ) ) {
                    insertText( "[]" );
                    cursorLeft( 1 );
                }
                break;
            case baSqLBracket:
                if ( isStyleSet( ilsAllowBracket ) )
                    insertText( "[" );
                break;
            case baSqRBracket:
                if ( isStyleSet( ilsAllowBracket ) )
                    insertText( "]" );
                break;
            case baExpression:
                if ( isStyleSet( ilsAllowExpression | ilsAllowSymbol ) ) {
                    int len = _buffer.length();
                    if ( len > 0 ) {
                        if ( _buffer.charAt( 0 ) == '\''
                                && _buffer.charAt( len - 1 ) == '\'' ) {

                        }
                    }
                    else {
                        // On an empty buffer a pair of quotes goes in with the cursor between
                        // them, and the style widens to all so any key can be typed inside; clear,
                        // or a backspace over a quote, brings back the original mask.
                        insertText( "''" );
                        cursorLeft( 1 );
                        _style = ilsAllStyles;
                    }
                }
                break;
            case baNeg:
                if ( isStyleSet( ilsAllowNumber ) ) {
                    setSign2();
                }
                break;
            case baHash:
                if ( isStyleSet( ilsAllowNumber ) )
                    insertText( "#" );
                break;
            case baHashB:
                if ( isStyleSet( ilsAllowNumber ) )
                    insertText( "#b" );
                break;
            case baHashO:
                if ( isStyleSet( ilsAllowNumber ) )
                    insertText( "#o" );
                break;
            case baHashH:
                if ( isStyleSet( ilsAllowNumber ) )
                    insertText( "#h" );
                break;
            case baAns:
                if ( isStyleSet( ilsAllowFunc )
                        || ( _owner != null && _owner.name().equals( "CalcALG" ) ) )
                    insertText( "ANS(1)" );
                break;
            case baSto:
                if ( isStyleSet( ilsAllowFunc | ilsAllowOperator ) )
                    insertText( AtomFunc.STO_STR );
                break;
            case baClear:
                if ( _buffer.length() > 0 )
                    clear();
                break;
            // Up and Down act as Left and Right on this single line.
            case baLeft:
            case baUp:
                cursorLeft( 1 );
                break;
            case baRight:
            case baDown:
                cursorRight( 1 );
                break;
            case baBackSpace:
                // An empty buffer leaves the action unprocessed.
                if ( _buffer.length() > 0 )
                    backSpace();
                else
                    lProcessed = false;
                break;
            default:
                if ( isStyleSet( ilsAllowFunc | ilsAllowOperator ) ) {
                    // Any other action is looked up in CalcActionToFuncMapping; a string
                    // containing "()" has the cursor stepped back once, which lands between the
                    // brackets when they end the string, as in a name like F().
                    String s = CalcActionToFuncMapping.getStringByAction( action );
                    if ( s != null ) {
                        insertText( s );
                        if ( s.contains( "()" ) )
                            cursorLeft( 1 );
                    }
                    else {
                        lProcessed = false;
                    }
                }
                else
                    lProcessed = false;
                break;
        }


        return lProcessed;
    }

    /**
     * Each count moves one step left: within the line while past column 1, then by scrolling while
     * text is hidden, and only then to column 0. At column 0 with no scroll a step does nothing.
     * For example, column 1 with _visPos 3 goes to _visPos 2. Returns true in every case.
     */
    public boolean cursorLeft( int count ) {

        boolean lResult = true;

        while ( count > 0 ) {

            if ( _curPos > 1 ) {

                _curPos--;

            } else if ( _curPos == 1 && _visPos > 0 ) {

                _visPos--;

            } else if (_curPos == 1 && _visPos == 0) {

                _curPos--;

            }
            count--;

        }


        return lResult;
    }

    /**
     * Each count moves one step right and never past the buffer's end: within the line up to
     * column _cols - 1, then by scrolling. With _cols 10, column 9, _visPos 5 and a buffer of 20,
     * one step makes _visPos 6. Returns true in every case.
     */
    public boolean cursorRight( int count ) {

        boolean lResult = true;
        int blen = _buffer.length();

        while ( count > 0 ) {

            if ( _curPos + 1 < _cols
                    && _curPos + _visPos < blen ) {

                _curPos++;

            } else if ( _curPos == _cols - 1
                    && _curPos + _visPos < blen ) {

                _visPos++;

            }
            count--;
        }


        return lResult;
    }

    /**
     * The cursor goes to the start of the buffer, with no scrolling. Returns false on an empty
     * buffer.
     */
    public boolean cursorHome() {

        boolean lResult = false;

        if ( _buffer.length() > 0 ) {

            _curPos = 0;
            _visPos = 0;
            lResult = true;

        }

        return lResult;
    }

    /**
     * Puts the cursor after the last character. When the text fills the line, the cursor sits at
     * the last column and the view scrolls to draw's end view: with 15 characters and w 10,
     * _curPos is 9 and _visPos 6, which add to 15. Returns false on an empty buffer.
     */
    public boolean cursorEnd() {

        boolean lResult = false;
        int w;

        if ( _buffer.length() > 0 ) {

            w = _width / Math.max( 1, _lcd.getNormalTextWidth( "W" ) );

            if ( _buffer.length() >= w ) {
                _curPos = w - 1;
                _visPos = _buffer.length() - w + 1;
                AtomUtils.logDebug( TAG, "Setting position 1: wchar=" + w
                        + "; _curPos=" + _curPos + "; _visPos=" + _visPos );
            } else {
                _visPos = 0;
                _curPos = _buffer.length();
                AtomUtils.logDebug( TAG, "Setting position 2: wchar=" + w
                        + "; _curPos=" + _curPos + "; _visPos=" + _visPos );
            }
            lResult = true;

        }

        return lResult;
    }

    /**
     * Deletes the character before buffer index _curPos + _visPos and moves the cursor one left;
     * returns false when the buffer is empty or the cursor is at its start. With "12345" and the
     * cursor at index 3, the result is "1245" with the cursor at index 2.
     */
    public boolean backSpace() {

        boolean lResult = false;

        if ( _buffer.length() > 0 && _visPos + _curPos > 0 ) {
            String p;

            p = _buffer.substring( 0, _visPos + _curPos - 1 );
            char z = _buffer.charAt( _visPos + _curPos - 1 );
            if ( _visPos + _curPos != _buffer.length() ) {
                p += _buffer.substring( _visPos + _curPos );
            }
            // Deleting a quote undoes the all-styles widening that baExpression set.
            if ( z == '\'' && _origStyle != _style )
                _style = _origStyle;
            cursorLeft( 1 );
            _buffer = p;
            // Once the text fits the line again, it is shown from its start, as draw expects.
            if ( _buffer.length() < _cols ) {
                _curPos += _visPos;
                _visPos = 0;
            }
            lResult = true;

        }

        return lResult;
    }

}
