package unnamed;

import org.apache.poi.common.usermodel.HyperlinkType;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Hyperlink;

import cn.norvavio.moffice.spreadsheet.view.HyperlinkDialog;

/**
 * Does what the hyperlink dialog asks on the active cell of the workbook: fills the dialog from
 * an existing link, writes a web, in-workbook (local: the sheet chosen in the option spinner and
 * the cell typed) or mail link with its display text, or removes the link.
 */
public class HyperlinkHandler implements HyperlinkDialog.Listener {
  private final Workbook book;
  private final HyperlinkDialog dialog;
  private int kind;
  private String sheetName;

  public HyperlinkHandler(Workbook book, HyperlinkDialog dialog) {
    this.book = book;
    this.dialog = dialog;
  }

  private Worksheet sheet() { return book.getActiveSheet(); }

  private Cell cell() {
    SheetSelection s = sheet().getSelection();
    return sheet().cellForWrite(s.getActiveRow(), s.getActiveColumn());
  }

  @Override public void onWebTabSelected() { kind = 0; dialog.tabHost.setCurrentTabByTag(dialog.webTabTag); }
  @Override public void onLocalTabSelected() { kind = 1; dialog.tabHost.setCurrentTabByTag(dialog.localTabTag); }
  @Override public void onEmailTabSelected() { kind = 2; dialog.tabHost.setCurrentTabByTag(dialog.emailTabTag); }
  @Override public void onOptionSelected(int position) { sheetName = book.getSheet(position).name(); }

  @Override
  public void onDialogReady() {
    SheetSelection s = sheet().getSelection();
    Cell c = sheet().cell(s.getActiveRow(), s.getActiveColumn());
    String[] names = new String[book.getSheetCount()];
    for (int i = 0; i < names.length; i++) names[i] = book.getSheet(i).name();
    android.widget.ArrayAdapter<String> sheets = new android.widget.ArrayAdapter<>(dialog.getContext(), android.R.layout.simple_spinner_item, names);
    sheets.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    if (dialog.optionSpinner != null) dialog.optionSpinner.setAdapter(sheets);
    if (dialog.displayEditText != null) dialog.displayEditText.setText(sheet().getCellText(s.getActiveRow(), s.getActiveColumn()));
    Hyperlink h = c == null ? null : c.getHyperlink();
    if (h == null) return;
    String a = h.getAddress() == null ? "" : h.getAddress();
    if (h.getType() == HyperlinkType.EMAIL && dialog.emailEditText != null) { // mailto:x?subject=y: x into the address, y decoded into the subject
      String[] m = a.replaceFirst("^mailto:", "").split("\\?subject=", 2);
      dialog.emailEditText.setText(m[0]);
      dialog.emailSubjectEditText.setText(m.length > 1 ? android.net.Uri.decode(m[1]) : "");
    }
    else if (h.getType() == HyperlinkType.DOCUMENT && dialog.localAddressEditText != null) { // 'Sheet'!A1: the sheet into the spinner, the cell into the field
      int bang = a.lastIndexOf('!');
      if (bang > 0 && dialog.optionSpinner != null) dialog.optionSpinner.setSelection(Math.max(0, book.getSheetIndex(a.substring(0, bang).replaceAll("^'|'$", "").replace("''", "'"))));
      dialog.localAddressEditText.setText(a.substring(bang + 1));
    }
    else if (dialog.addressEditText != null) dialog.addressEditText.setText(a);
    if (dialog.typeSpinner != null) dialog.typeSpinner.setSelection(h.getType() == HyperlinkType.EMAIL ? 2 : h.getType() == HyperlinkType.DOCUMENT ? 1 : 0);
  }

  private static String text(android.widget.EditText e) { return e == null ? "" : e.getText().toString().trim(); }

  @Override
  public boolean onConfirm() {
    onApply();
    return true;
  }

  @Override
  public void onApply() {
    CreationHelper ch = book.poi().getCreationHelper();
    String address;
    Hyperlink link;
    if (kind == 2) {
      address = text(dialog.emailEditText);
      if (address.isEmpty()) return;
      String subject = text(dialog.emailSubjectEditText);
      link = ch.createHyperlink(HyperlinkType.EMAIL);
      // the subject percent-encoded: a space is no URI, and .xlsx links must be (XSSFHyperlink.setAddress threw)
      link.setAddress("mailto:" + address + (subject.isEmpty() ? "" : "?subject=" + android.net.Uri.encode(subject)));
    } else if (kind == 1) {
      address = text(dialog.localAddressEditText);
      if (address.isEmpty()) return;
      link = ch.createHyperlink(HyperlinkType.DOCUMENT);
      link.setAddress("'" + sheetName.replace("'", "''") + "'!" + address);
    } else {
      address = text(dialog.addressEditText);
      if (address.isEmpty()) return;
      if (!address.contains("://")) address = "http://" + address;
      address = address.replace(" ", "%20");
      link = ch.createHyperlink(HyperlinkType.URL);
      link.setAddress(address);
    }
    Cell c = cell();
    String display = text(dialog.displayEditText);
    SheetSelection s = sheet().getSelection();
    // The display starts as the cell's shown text (onDialogReady); left so, the cell keeps its value (a number stays one).
    if (!display.isEmpty() && !display.equals(sheet().getCellText(s.getActiveRow(), s.getActiveColumn()).trim())) c.setCellValue(display);
    else if (c.getCellType() == org.apache.poi.ss.usermodel.CellType.BLANK) c.setCellValue(address);
    c.removeHyperlink(); // an .xlsx cell took the new link as a second one, and the first was still read back
    c.setHyperlink(link);
    sheet().setModified(true);
  }

  @Override
  public void delete() {
    Cell c = cell();
    c.removeHyperlink();
    sheet().setModified(true);
  }

  @Override
  public void reset() {
    if (dialog.addressEditText != null) dialog.addressEditText.setText("");
    if (dialog.emailEditText != null) dialog.emailEditText.setText("");
    if (dialog.emailSubjectEditText != null) dialog.emailSubjectEditText.setText("");
    if (dialog.localAddressEditText != null) dialog.localAddressEditText.setText("");
  }
}
