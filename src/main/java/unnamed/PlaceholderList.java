/*
 * Keeps a list of placeholder entries, each with a type, priority and size, plus a dirty flag that
 * callers set and read. The lookup methods take any list of entries and return an index into it,
 * or -1. findMatchIndex looks for the requested type and falls back to that type's best-priority
 * entry. findInsertIndex picks a related type to stand in for the requested one.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PlaceholderList
{

    /**
     * Returns the index of the first entry whose type is exactly the given type, or -1 when there is none.
     */
    public static int indexOfType(PlaceholderType type, List<Placeholder> list)
    {
        // Counts positions in step with the iterator, so the returned index lines up with
        // list.get.
        int i = 0;
        for(Iterator iterator = list.iterator(); iterator.hasNext();)
        {
            Placeholder placeholder = (Placeholder)iterator.next();
            if(placeholder.getType() == type)
                return i;
            i++;
        }

        return -1;
    }

    /**
     * Among entries of the given type, returns the index of the lowest priority, or -1 when none match. An
     * untyped entry counts as body. Priority 0 also serves as the unset marker, so a later match
     * replaces it: priorities 0 then 5 pick the 5. Ties keep the earlier entry.
     */
    private static int indexOfBestType(List<Placeholder> list, PlaceholderType type)
    {
        int i = -1;
        long bestPriority = 0L;
        int j = 0;
        Iterator iterator = list.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            Placeholder placeholder = (Placeholder)iterator.next();
            // With type null, only untyped entries match, since null is never body;
            // findInsertIndex relies on this to pick untyped entries.
            if(placeholder.getType() == type || placeholder.getType() == null && type == PlaceholderType.body)
            {
                long priority = placeholder.getPriority();
                if(bestPriority == 0L || priority < bestPriority)
                {
                    i = j;
                    bestPriority = priority;
                }
            }
            j++;
        } while(true);
        return i;
    }

    public final List getEntries()
    {
        return entries;
    }

    public final boolean isDirty()
    {
        return dirty;
    }

    /**
     * Returns the first entry of the given type whose size is a suffix of the given size. For example, size "x"
     * matches a given size "ax". Without such an entry it falls back to indexOfBestType for that type.
     */
    public final int findMatchIndex(PlaceholderType type, String size, List<Placeholder> list)
    {
        Iterator iterator = list.iterator();
        int i = 0;
        do
        {
            if(!iterator.hasNext())
            {
                i = -1;
                break;
            }
            Placeholder placeholder = (Placeholder)iterator.next();
            if(placeholder.getType() == type && size.endsWith(placeholder.getSize()))
                break;
            i++;
        } while(true);
        // Example: asking for title with size "half" when the only title entry has size "full"
        // misses the loop, so the fallback returns that title entry's index.
        if(i == -1)
            i = indexOfBestType(list, type);
        return i;
    }

    public final void addEntry(PlaceholderType type, long priority, String size)
    {
        entries.add(new Placeholder(type, priority, size));
    }

    /**
     * Returns the index of a related type, not the requested type's own entries. body takes the
     * first subTitle, else the first untyped entry. ctrTitle and title swap. subTitle takes the
     * best body entry. obj tries best obj, then subTitle, then body. pic, chart, media, tbl and
     * clipArt take the best untyped entry. null tries best untyped, then body, then subTitle.
     * Other types give -1.
     */
    public final int findInsertIndex(PlaceholderType type, String size, List<Placeholder> list)
    {
        int i = -1;
        if(type == PlaceholderType.body)
        {
            i = indexOfType(PlaceholderType.subTitle, list);
            if(i == -1)
            {
                i = -1;
                int j = 0;
                Iterator iterator = list.iterator();
                do
                {
                    if(!iterator.hasNext())
                        break;
                    Placeholder placeholder = (Placeholder)iterator.next();
                    // The size test is never reached, so the first untyped entry matches whatever
                    // its size.
                    if(placeholder.getType() == null && (0 == 0 || ((String) (null)).equals(placeholder.getSize())))
                    {
                        i = j;
                        break;
                    }
                    j++;
                } while(true);
            }
        } else
        if(type == PlaceholderType.ctrTitle)
            i = indexOfType(PlaceholderType.title, list);
        else
        if(type == PlaceholderType.title)
            i = indexOfType(PlaceholderType.ctrTitle, list);
        else
        if(type == PlaceholderType.subTitle)
            i = indexOfBestType(list, PlaceholderType.body);
        else
        if(type == PlaceholderType.obj)
        {
            i = indexOfBestType(list, PlaceholderType.obj);
            if(i == -1)
                i = indexOfType(PlaceholderType.subTitle, list);
            if(i == -1)
                i = indexOfType(PlaceholderType.body, list);
        }
        // Starts a second if chain, but none of its types appears above, so no earlier result is
        // overwritten.
        if(type == PlaceholderType.pic || type == PlaceholderType.chart || type == PlaceholderType.media || type == PlaceholderType.tbl || type == PlaceholderType.clipArt)
            i = indexOfBestType(list, null);
        else
        if(type == null)
        {
            i = indexOfBestType(list, null);
            if(i == -1)
                i = indexOfType(PlaceholderType.body, list);
            if(i == -1)
                i = indexOfType(PlaceholderType.subTitle, list);
        }
        return i;
    }

    public final void clear()
    {
        entries.clear();
    }

    public final void setDirty(boolean dirty)
    {
        this.dirty = dirty;
    }

    private List<Placeholder> entries;
    /**
     * Only setDirty changes it; neither clear nor addEntry touches it.
     */
    private boolean dirty;

    public PlaceholderList()
    {
        entries = new ArrayList<Placeholder>();
        dirty = false;
    }

    /**
     * Inner, not static, so an entry needs an enclosing PlaceholderList; addEntry supplies its
     * own.
     */
    public final class Placeholder
    {
        public Placeholder(PlaceholderType type, long priority, String size)
        {
            this.priority = -1L;
            this.type = type;
            this.priority = priority;
            this.size = size;
        }

        public final PlaceholderType getType()
        {
            return type;
        }

        public final long getPriority()
        {
            return priority;
        }

        public final String getSize()
        {
            return size;
        }

        private PlaceholderType type;
        private String size;
        private long priority;

    }

}
