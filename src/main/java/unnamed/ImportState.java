package unnamed;

/** Where a part's node tree is: read into memory, or swapped out to the part pool. */
public enum ImportState {
	IN_MEM,
	IN_POOL
}
