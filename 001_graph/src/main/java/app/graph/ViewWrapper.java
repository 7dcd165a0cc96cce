/*
 * Adapts a ViewSupport to ViewControl. Refresh and reset are each split into a prepare step that
 * always runs and a completion step that is skipped while deferred.
 */
package app.graph;

class ViewWrapper extends m.view.ViewSupport implements ViewControl {
    private final Host parent;

    ViewWrapper(Host parent) {
        super(parent);
        this.parent = parent;
    }

    public ViewItem getViewItem() {
        return (ViewItem) getItem();
    }

    public void refresh() {
        prepareRefresh();
        // Preparation has already happened, so a deferred call returns after it and leaves only
        // the completion step undone.
        if (isDeferred()) {
            return;
        }
        completeRefresh();
    }

    @Override
    public void reset() {
        prepareReset();
        if (isDeferred()) {
            return;
        }
        completeReset();
    }
}
