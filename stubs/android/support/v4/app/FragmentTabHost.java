// Stand-in for the support library's FragmentTabHost, which support-v4 r7 lacks: a TabHost whose
// tabs show fragments in a separate container, switched through the FragmentManager.
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

	private static class TabInfo {
		String tag;
		Class<?> fragmentClass;
		Bundle args;
		Fragment fragment;
	}

	private final List<TabInfo> tabs = new ArrayList<TabInfo>();
	private Context context;
	private FragmentManager manager;
	private int containerId;
	private TabInfo current;

	public FragmentTabHost(Context context) {
		super(context);
	}

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Needs @android:id/tabs and @android:id/tabcontent inside; fragments go into containerId. */
	public void setup(Context context, FragmentManager manager, int containerId) {
		super.setup();
		this.context = context;
		this.manager = manager;
		this.containerId = containerId;
		// A caller's own setOnTabChangedListener replaces this one in this stub, so tabs stop
		// switching fragments. The library's class keeps both listeners.
		setOnTabChangedListener(this);
	}

	public void addTab(TabSpec spec, Class<?> fragmentClass, Bundle args) {
		// The caller gives no content: TabHost needs some, so each tab gets an empty view.
		spec.setContent(new TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				return new View(context);
			}
		});
		TabInfo info = new TabInfo();
		info.tag = spec.getTag();
		info.fragmentClass = fragmentClass;
		info.args = args;
		// A fragment kept from an earlier instance of the activity is detached until its tab shows.
		info.fragment = manager.findFragmentByTag(info.tag);
		if (info.fragment != null && !info.fragment.isDetached()) {
			manager.beginTransaction().detach(info.fragment).commit();
		}
		tabs.add(info);
		super.addTab(spec);
		// TabHost selects its first tab as it is added; a host that does not (Robolectric's
		// shadow) gets it selected here.
		if (current == null) {
			onTabChanged(info.tag);
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		TabInfo next = null;
		for (TabInfo info : tabs) {
			if (info.tag.equals(tabId)) {
				next = info;
			}
		}
		if (next == null || next == current) {
			return;
		}
		FragmentTransaction ft = manager.beginTransaction();
		if (current != null && current.fragment != null) {
			ft.detach(current.fragment);
		}
		if (next.fragment == null) {
			next.fragment = Fragment.instantiate(context, next.fragmentClass.getName(), next.args);
			ft.add(containerId, next.fragment, next.tag);
		} else {
			ft.attach(next.fragment);
		}
		current = next;
		ft.commit();
	}
}
