/*
 * Abstract TableAround stub base that also implements the TableMember interface.
 */
package unnamed;

import cn.norvavio.moffice.service.doc.table.TableAround;

public abstract class TableAroundBase extends TableAround.Stub
        implements TableMember {
}
