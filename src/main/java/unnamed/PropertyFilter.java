/*
 * Finds a child of a given type under a text or shape property element, or creates one where its
 * schema order requires when there is none. A PropertyFilter is a throwaway, ordered list of
 * allowed child types built for one parent kind, and each type's position in the list is its rank.
 * Run and end-paragraph run properties share one list, while paragraph, shape and line properties
 * each have their own. Other parent kinds get no list, and then nothing is created.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class PropertyFilter
{
    /**
     * The index of a type in this list is its rank when placing a new child. Types not listed get
     * indexOf -1.
     */
    List<ElementType> allowedTypes = new ArrayList<ElementType>();

    /**
     * Instances are made only inside this class, one per creating call, so a list is never shared
     * between calls.
     */
    private PropertyFilter()
    {
    }

    /**
     * Ordered child types of a run-properties element, used for both rPr and endParaRPr parents.
     */
    private static PropertyFilter createRunFilter()
    {
        PropertyFilter filter = new PropertyFilter();
        filter.allow( ElementType.A2006_LN );
        filter.allow( ElementType.A2006_NOFILL );
        filter.allow( ElementType.A2006_SOLIDFILL );
        filter.allow( ElementType.A2006_GRADFILL );
        filter.allow( ElementType.A2006_BLIPFILL );
        filter.allow( ElementType.A2006_PATTFILL );
        filter.allow( ElementType.A2006_GRPFILL );
        filter.allow( ElementType.A2006_EFFECTLST );
        filter.allow( ElementType.A2006_EFFECTDAG );
        filter.allow( ElementType.A2006_HIGHLIGHT );
        filter.allow( ElementType.A2006_ULNTX );
        filter.allow( ElementType.A2006_ULN );
        filter.allow( ElementType.A2006_UFILLTX );
        filter.allow( ElementType.A2006_UFILL );
        filter.allow( ElementType.A2006_LATIN );
        filter.allow( ElementType.A2006_EA );
        filter.allow( ElementType.A2006_CS );
        filter.allow( ElementType.A2006_SYM );
        filter.allow( ElementType.A2006_HLINKCLICK );
        filter.allow( ElementType.A2006_HLINKMOUSEOVER );
        filter.allow( ElementType.A2006_EXTLST );
        return filter;
    }

    /**
     * Returns the first child of the given type, or creates it at the position its
     * schema order requires when the parent has none.
     */
    public static OfficeElement filterChildren( OfficeElement parent, ElementType type )
    {
        // The first pass counts direct children of the type, or every direct child when type is
        // null. After each child, the cursor is set to the child's end node and stepped once, so
        // that child's subtree is skipped.
        NodeCursor cursor = new NodeCursor( parent );
        NodeCursor end = new NodeCursor( parent.getEnd() );
        cursor.moveNext();
        int count = 0;
        while ( !cursor.isSameNode( end ) )
        {
            TreeNode child = cursor.getNode();
            if ( child != null && ( type == null || child.getKind() == type ) )
            {
                ++count;
                cursor.replaceNode( child.getEnd() );
                cursor.moveNext();
                continue;
            }
            cursor.replaceNode( child.getEnd() );
            cursor.moveNext();
        }
        OfficeElement result;
        if ( count <= 0 )
        {
            ElementType parentKind = parent.getKind();
            PropertyFilter filter;
            switch ( parentKind )
            {
                case A2006_RPR:
                {
                    filter = createRunFilter();
                    break;
                }
                case A2006_ENDPARARPR:
                {
                    filter = createRunFilter();
                    break;
                }
                case A2006_PPR:
                {
                    filter = new PropertyFilter();
                    filter.allow( ElementType.A2006_LNSPC );
                    filter.allow( ElementType.A2006_SPCBEF );
                    filter.allow( ElementType.A2006_SPCAFT );
                    filter.allow( ElementType.A2006_BUCLRTX );
                    filter.allow( ElementType.A2006_BUCLR );
                    filter.allow( ElementType.A2006_BUSZTX );
                    filter.allow( ElementType.A2006_BUSZPCT );
                    filter.allow( ElementType.A2006_BUSZPTS );
                    filter.allow( ElementType.A2006_BUFONTTX );
                    filter.allow( ElementType.A2006_BUFONT );
                    filter.allow( ElementType.A2006_BUNONE );
                    filter.allow( ElementType.A2006_BUAUTONUM );
                    filter.allow( ElementType.A2006_BUCHAR );
                    filter.allow( ElementType.A2006_BUBLIP );
                    filter.allow( ElementType.A2006_TABLST );
                    filter.allow( ElementType.A2006_DEFRPR );
                    filter.allow( ElementType.A2006_EXTLST );
                    break;
                }
                case P2006_SPPR:
                {
                    filter = new PropertyFilter();
                    filter.allow( ElementType.A2006_XFRM );
                    filter.allow( ElementType.A2006_CUSTGEOM );
                    filter.allow( ElementType.A2006_PRSTGEOM );
                    filter.allow( ElementType.A2006_NOFILL );
                    filter.allow( ElementType.A2006_SOLIDFILL );
                    filter.allow( ElementType.A2006_GRADFILL );
                    filter.allow( ElementType.A2006_BLIPFILL );
                    filter.allow( ElementType.A2006_PATTFILL );
                    filter.allow( ElementType.A2006_GRPFILL );
                    filter.allow( ElementType.A2006_LN );
                    filter.allow( ElementType.A2006_EFFECTLST );
                    filter.allow( ElementType.A2006_EFFECTDAG );
                    filter.allow( ElementType.A2006_SCENE3D );
                    filter.allow( ElementType.A2006_SP3D );
                    filter.allow( ElementType.A2006_EXTLST );
                    break;
                }
                case A2006_LN:
                {
                    filter = new PropertyFilter();
                    filter.allow( ElementType.A2006_NOFILL );
                    filter.allow( ElementType.A2006_SOLIDFILL );
                    filter.allow( ElementType.A2006_GRADFILL );
                    filter.allow( ElementType.A2006_PATTFILL );
                    filter.allow( ElementType.A2006_PRSTDASH );
                    filter.allow( ElementType.A2006_CUSTDASH );
                    filter.allow( ElementType.A2006_ROUND );
                    filter.allow( ElementType.A2006_BEVEL );
                    filter.allow( ElementType.A2006_MITER );
                    filter.allow( ElementType.A2006_HEADEND );
                    filter.allow( ElementType.A2006_TAILEND );
                    filter.allow( ElementType.A2006_EXTLST );
                    break;
                }
                // Any other parent kind yields no filter, and the method returns null without
                // creating anything.
                default:
                {
                    filter = null;
                }
            }
            if ( filter != null )
            {
                cursor = new NodeCursor( parent );
                end = new NodeCursor( parent.getEnd() );
                cursor.moveNext();
                // Example: under a pPr holding lnSpc (rank 0) and buFont (rank 9), asking for
                // spcAft (rank 2) skips lnSpc, stops at buFont and inserts before it. When the
                // wanted type is listed, unlisted children rank -1 and are always skipped. An
                // unlisted wanted type ranks -1, so it goes before the first non-null child.
                int wantedIndex = filter.allowedTypes.indexOf( type );
                // skip the children that come before the wanted type in schema order
                while ( !cursor.isSameNode( end ) )
                {
                    TreeNode child = cursor.getNode();
                    // A null node only advances the cursor, and any other lower-ranked child is
                    // skipped whole by jumping past its end node.
                    if ( child == null )
                    {
                        cursor.moveNext();
                    }
                    else
                    {
                        if ( filter.allowedTypes.indexOf( child.getKind() ) >= wantedIndex )
                        {
                            break;
                        }
                        cursor = new NodeCursor( child.getEnd() );
                        cursor.moveNext();
                    }
                }
                // The new element lands before the first child of equal or higher rank, or as the
                // last child when every child ranks lower.
                result = parent.getTree().createNode( cursor, type );
                filter.allowedTypes.clear();
                filter.allowedTypes = null;
                return result;
            }
            result = null;
        }
        else
        {
            // When at least one child matched, the first child of that type is returned and
            // nothing is created.
            result = (OfficeElement) parent.getChildAt( type, 0 );
        }
        return result;
    }

    /**
     * Appends, so the order of calls in the builders defines each type's rank.
     */
    private void allow( ElementType type )
    {
        this.allowedTypes.add( type );
    }

}
