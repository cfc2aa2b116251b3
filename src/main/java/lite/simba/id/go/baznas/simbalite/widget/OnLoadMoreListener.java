/*
 * Single-method callback; implementers supply onLoadMore, which takes no arguments and returns
 * nothing.
 */
package lite.simba.id.go.baznas.simbalite.widget;

public interface OnLoadMoreListener {
    void onLoadMore();
}
