package data;

import android.widget.BaseAdapter;

/** Adapter whose dataValid follows its data's last change or invalidation. */
public abstract class ObservableAdapter extends BaseAdapter {
    /**
     * A plain field: setting it notifies nothing by itself.
     */
    public boolean dataValid;
}
