/*
 * Abstract TableLook stub base that also implements the TableMember interface.
 */
package unnamed;

import cn.norvavio.moffice.service.doc.table.TableLook;

public abstract class TableLookBase extends TableLook.Stub
  implements TableMember
{
}
