// Stand-in for androidx RecyclerView, whose exceptionLabel() the served library keeps package-private:
// just that member, public, returning a label of the view.
package androidx.recyclerview.widget;

public class RecyclerView {

    /**
     * This returns only a space and toString(); the androidx method also appends the adapter, the
     * layout manager and the context.
     */
    public String exceptionLabel() {
        return " " + toString();
    }
}
