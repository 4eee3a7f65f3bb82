/*
 * Callback that AdViewListener invokes when an ad loads or opens.
 */
package net.jalsaza.admob;

public interface OnAdViewChangedListener {
  public void onAdDisplayed();
}
