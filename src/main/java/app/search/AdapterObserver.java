/*
 * Relays adapter data-set events to one owner chosen by kind. With kind 0 the owner is a list
 * popup, which is shown again on a change if it is already open and is dismissed on invalidation.
 * With any other kind the owner is an ObservableAdapter: its dataValid flag is set to match the
 * event, then the same notification is passed on to that adapter's own observers.
 */
package app.search;

import android.database.DataSetObserver;

import data.ObservableAdapter;

public final class AdapterObserver extends DataSetObserver {
    public final int kind;
    public final Object owner;
    
    public AdapterObserver(final Object owner, final int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
    }
    
    @Override
    public final void onChanged() {
        switch (kind) {
            default: {
                final ObservableAdapter adapter = (ObservableAdapter)owner;
                adapter.dataValid = true;
                adapter.notifyDataSetChanged();
                break;
            }
            case 0: {
                final ListPopupBase popup = (ListPopupBase)owner;
                // Calling show() on an open popup lays it out again for the new data; a closed
                // popup stays closed.
                if (popup.isShowing()) {
                    popup.show();
                    break;
                }
                break;
            }
        }
    }
    
    @Override
    public final void onInvalidated() {
        switch (kind) {
            default: {
                final ObservableAdapter adapter = (ObservableAdapter)owner;
                adapter.dataValid = false;
                adapter.notifyDataSetInvalidated();
                break;
            }
            case 0: {
                ((ListPopupBase)owner).dismiss();
                break;
            }
        }
    }
}
