package unnamed;

import java.util.ArrayList;

/** The slides chosen for sharing (the slide list in its multi-select mode). */
public interface ShareSelection {
	ArrayList<Integer> getSelectedIndexes();

	int getSelectedCount();
}
