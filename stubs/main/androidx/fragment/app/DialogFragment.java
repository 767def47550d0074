// Stand-in for androidx's DialogFragment, which only Google's repository serves.
package androidx.fragment.app;

public class DialogFragment extends android.app.DialogFragment {
}
