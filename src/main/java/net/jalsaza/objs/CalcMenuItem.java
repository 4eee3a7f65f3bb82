/*
 * A serializable pair of menu title and action, carried in the menu intent's extras; CalcAction
 * must itself be serializable for this to work.
 */
package net.jalsaza.objs;

import java.io.Serializable;

public class CalcMenuItem implements Serializable {

  private static final long serialVersionUID = -2211862000323160363L;

  private String _itemTitle;
  private CalcAction _itemAction;
  
  public CalcMenuItem(String Title, CalcAction Action) {
    _itemTitle = Title;
    _itemAction = Action;
  }
  
  public String getItemTitle() {
    return _itemTitle;
  }
  
  public CalcAction getItemAction() {
    return _itemAction;
  }

}
