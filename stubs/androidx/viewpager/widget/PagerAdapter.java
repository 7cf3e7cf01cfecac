// Stand-in for androidx.viewpager's PagerAdapter (not served here): hands on to support-v4's.
package androidx.viewpager.widget;

public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
