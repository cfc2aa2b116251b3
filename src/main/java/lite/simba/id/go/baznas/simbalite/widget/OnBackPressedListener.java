/*
 * Callback pair for back navigation: implementers supply doBack and a boolean onBackPressed.
 */
package lite.simba.id.go.baznas.simbalite.widget;

public interface OnBackPressedListener {
    void doBack();
    boolean onBackPressed();
}
