// Stand-in for androidx Fragment, an AAR that Maven puts on no class path: app.text.TextUtil only prints one.
package androidx.fragment.app;

/**
 * This class has no members, unlike the androidx Fragment with its lifecycle and view methods.
 */
public class Fragment {
}
