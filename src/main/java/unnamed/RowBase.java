/*
 * Abstract Row stub base that also implements the TableMember interface.
 */
package unnamed;

import cn.norvavio.moffice.service.doc.table.Row;

public abstract class RowBase extends Row.Stub
  implements TableMember
{
}
