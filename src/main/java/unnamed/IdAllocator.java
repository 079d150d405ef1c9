/*
 * Hands out increasing ids starting at 1, so the first nextId() returns 1, and holds the
 * ThemeMapper.
 */
package unnamed;

public final class IdAllocator
{
    private int mCounter;
    ThemeMapper mapper;

    public IdAllocator(ThemeMapper mapper) {
        this.mCounter = 1;
        this.mapper = mapper;
    }

    public final int nextId()
    {
        return this.mCounter++;
    }
}
