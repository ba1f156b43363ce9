// Stand-in for the old support library's AppCompatActivity (com.android.support:appcompat-v7, not on Maven Central),
// which lollipin's PinCompatActivity extends; it is androidx's AppCompatActivity under the old name.
package android.support.v7.app;

public class AppCompatActivity extends androidx.appcompat.app.AppCompatActivity {
}
