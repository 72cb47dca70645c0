// Stand-in for the load-more part of cube-sdk (in.srain.cube.views.loadmore), whose served version lacks
// the members the app calls; written from the app's callers.
package in.srain.cube.views.loadmore;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/** Plain text footer used by {@link LoadMoreContainerBase#useDefaultFooter()}. */
public class LoadMoreDefaultFooterView extends TextView implements LoadMoreUIHandler {

    /**
     * This is a plain TextView with fixed English texts, where cube-sdk's footer inflates a layout
     * and takes its texts from string resources.
     */
    public LoadMoreDefaultFooterView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
    }

    @Override
    public void onLoading(LoadMoreContainer container) {
        setVisibility(VISIBLE);
        setText("Loading...");
    }

    @Override
    public void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore) {
        if (!hasMore) {
            setVisibility(VISIBLE);
            setText(empty ? "No data" : "No more data");
        } else {
            setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onWaitToLoadMore(LoadMoreContainer container) {
        setVisibility(VISIBLE);
        setText("Click to load more");
    }

    @Override
    public void onLoadError(LoadMoreContainer container, int errorCode, String errorMessage) {
        setVisibility(VISIBLE);
        setText(errorMessage != null ? errorMessage : "Error, click to retry");
    }
}
