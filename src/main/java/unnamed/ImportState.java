package unnamed;

/**
 * Where a part's node tree is: read into memory, swapped out to the part pool, not read (yet, or
 * again: an unchanged part is read again from the package), or kept in memory for good.
 */
public enum ImportState {
	IN_MEM,
	IN_POOL,
	NOT_IMPORT,
	ALWAYSIN_MEM
}
