/*
 * Abstract Tables stub base that also implements the TableMember interface.
 */
package unnamed;

import cn.norvavio.moffice.service.doc.table.Tables;

public abstract class TablesBase extends Tables.Stub
        implements TableMember {
}
