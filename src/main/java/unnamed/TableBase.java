/*
 * Abstract table stub base declaring typed accessors for rows, look, surroundings, formats and
 * context. getTableAround answers the stub's interface by returning the typed getAround() result.
 */
package unnamed;

import android.os.RemoteException;

import cn.norvavio.moffice.service.doc.table.Table;
import cn.norvavio.moffice.service.doc.table.TableAround;

public abstract class TableBase extends Table.Stub
  implements TableMember
{
  public abstract RowsBase getRows();

  public abstract TableLookBase getTableLook();

  public abstract TableAroundBase getAround();

  public abstract void setSize(float width, float height);

  public abstract CellFormat getCellFormat();

  public abstract TableCellProps getCellProps();

  public abstract DocContext getDocContext();

  @Override
  public TableAround getTableAround()
    throws RemoteException
  {
    return this.getAround();
  }
}
