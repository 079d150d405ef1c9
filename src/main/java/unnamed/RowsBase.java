/*
 * Abstract Rows stub base whose getRow returns typed RowBase instances.
 */
package unnamed;

import cn.norvavio.moffice.service.doc.table.Rows;

public abstract class RowsBase extends Rows.Stub
        implements TableMember {
    public abstract RowBase getRow(int index);
}
