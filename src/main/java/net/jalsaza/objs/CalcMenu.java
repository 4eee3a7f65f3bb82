package net.jalsaza.objs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.ArrayList;

/**
 * Menu activity built from intent extras. Owner and handler live in static fields because only
 * serializable data travels in the intent; every menu shares them and the last builder created
 * wins.
 */
public class CalcMenu extends Activity {

  private static final String TAG = "JalsaZa+.CalcMenu";

  private static Activity _owner = null;
  private static CalcHandler _handler = null;

  public static final String KEY_MENU_TITLE = "net.jalsaza.plus.menutitle";
  public static final String KEY_MENU_ITEMS = "net.jalsaza.plus.menuitems";
  public static final String KEY_MENU_OWNER = "net.jalsaza.plus.menuowner";

  private TableLayout _menuContainer;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.calcmenu);

    CalcMenuTitleView tv = (CalcMenuTitleView) findViewById(R.id.idMenuTitle);
    tv.setTitle(getIntent().getStringExtra(KEY_MENU_TITLE));
    tv
      .setLayoutParams(new TableRow.LayoutParams(CalcHandler.getScreenWidth() * 7 / 8,
      CalcHandler.scaleHeight(30)));

    @SuppressWarnings("unchecked")
    ArrayList<CalcMenuItem> items = (ArrayList<CalcMenuItem>) getIntent().getSerializableExtra(KEY_MENU_ITEMS);
    _menuContainer = (TableLayout) findViewById(R.id.idMenuContainer);

    if (items != null) {
      int itemHeight = CalcHandler.scaleHeight(28);
      int maxHeight = CalcHandler.getScreenHeight() * 2 / 3;
      for (int j = 0; j < items.size(); j++) {
        // Each item sits alone in its own TableRow; CalcMenuItemView depends on this layout when
        // it walks the rows.
        TableRow tr = new TableRow(this);
        CalcMenuItemView iv = new CalcMenuItemView(this);
        iv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, itemHeight));
        iv.setText(items.get(j).getItemTitle());
        iv.setAction(items.get(j).getItemAction());
        tr.addView(iv);

        _menuContainer.addView(tr);
      }
      // Once the items exceed two thirds of the screen height, the scroller is capped at that
      // height and the list scrolls.
      if (items.size() * itemHeight > maxHeight) {
        ScrollView sv = (ScrollView) findViewById(R.id.idScroller);
        sv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, maxHeight));
      }
    }
  }

  public void sendAction(CalcAction Action) {
    // Without a handler set by Builder, the action is dropped.
    if (_handler != null) {
      _handler.execAction(Action);
    }
  }

  public TableLayout getMenuContainer() {
    return _menuContainer;
  }

  /**
   * Defines a new builder instance.
   * 
   * @return the new MenuBuilder.
   */
  public static MenuBuilder Builder(Activity Owner, CalcHandler Handler) {
    // The MenuBuilder constructor sets the same static fields.
    MenuBuilder b = new MenuBuilder(Owner, Handler);
    _owner = Owner;
    _handler = Handler;
    return b;
  }

  /**
   * Gets the Owner activity
   */
  public static Activity getOwner() {
    return _owner;
  }

  /**
   * Gets the handler that receives the menu actions.
   */
  public static CalcHandler getHandler() {
    return _handler;
  }

  /**
   * Implements the menu builder pattern.
   */
  public static class MenuBuilder {
    private Intent _intent;
    private String _title;
    private ArrayList<CalcMenuItem> _items;

    public MenuBuilder(Activity Owner, CalcHandler Handler) {
      CalcMenu._owner = Owner;
      CalcMenu._handler = Handler;
      _items = new ArrayList<CalcMenuItem>();
    }

    /**
     * Set the title for the menu.
     * 
     * @params Title - the menu title.
     * @return the MenuBuilder object for chaining the next method.
     */
    public MenuBuilder setTitle(String Title) {
      _title = Title;
      return this;
    }

    /**
     * Adds a menu item to the menu.
     * 
     * @params Title - the menu item title to add.
     * @params Action - the menu (action) item type.
     * @return the MenuBuilder object for chaining the next method.
     */
    public MenuBuilder addItem(String Title, CalcAction Action) {
      return addMenuItem(Title, Action);
    }

    /**
     * Adds a menu item to the menu.
     * 
     * @params Title - the menu item title to add.
     * @params Action - the menu (action) item type.
     * @return the MenuBuilder object for chaining the next method.
     */
    public MenuBuilder addMenuItem(String Title, CalcAction Action) {
      _items.add(new CalcMenuItem(Title, Action));
      return this;
    }

    /**
     * Shows (starts) the menu.
     */
    public void show() {
      // Relies on the static owner, so a builder must have been created first.
      _intent = new Intent(CalcMenu._owner, CalcMenu.class);
      _intent.putExtra(KEY_MENU_TITLE, _title);
      _intent.putExtra(KEY_MENU_ITEMS, _items);

      CalcMenu._owner.startActivity(_intent);
    }

    /**
     * Gets the Owner activity
     */
    public Activity getOwner() {
      return CalcMenu._owner;
    }

    /**
     * Gets the handler that receives the menu actions.
     */
    public CalcHandler getHandler() {
      return CalcMenu._handler;
    }
  }

}
