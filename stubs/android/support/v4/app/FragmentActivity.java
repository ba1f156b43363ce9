// Stand-in for the old support library's FragmentActivity (com.android.support:support-v4, not on Maven Central),
// which lollipin's PinFragmentActivity extends; it is androidx's FragmentActivity under the old name.
package android.support.v4.app;

public class FragmentActivity extends androidx.fragment.app.FragmentActivity {
}
