package cn.norvavio.moffice.common.beans.menu;

import android.view.View;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * Groups of a menu that fold open and shut when their header is tapped; the header's icon shows
 * whether the group is open.
 */
public class CollapsibleMenu {
	public interface ToggleListener {
		void onToggle();
	}

	private final View root;
	private final Map<Integer, Integer> groups = new HashMap<Integer, Integer>();
	private final Map<Integer, int[]> icons = new HashMap<Integer, int[]>();
	private final Map<Integer, ToggleListener> listeners = new HashMap<Integer, ToggleListener>();

	public CollapsibleMenu(View root) {
		this.root = root;
	}

	/** Tapping the header shows or hides the group. */
	public void bindGroup(int groupId, final int headerId) {
		groups.put(headerId, groupId);
		View header = root.findViewById(headerId);
		if (header != null) {
			header.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					toggle(headerId);
				}
			});
		}
	}

	public void setToggleIcons(int headerId, int openIcon, int closedIcon) {
		icons.put(headerId, new int[] { openIcon, closedIcon });
	}

	public void setToggleListener(int headerId, ToggleListener listener) {
		listeners.put(headerId, listener);
	}

	/** Opens a closed group, closes an open one. */
	public void toggle(int headerId) {
		View group = root.findViewById(groups.get(headerId));
		boolean open = group.getVisibility() != View.VISIBLE;
		group.setVisibility(open ? View.VISIBLE : View.GONE);
		View header = root.findViewById(headerId);
		if (icons.containsKey(headerId) && header instanceof ImageView) {
			((ImageView) header).setImageResource(icons.get(headerId)[open ? 0 : 1]);
		}
		if (listeners.containsKey(headerId)) {
			listeners.get(headerId).onToggle();
		}
	}
}
