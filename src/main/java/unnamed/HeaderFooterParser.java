package unnamed;

import java.text.DateFormat;
import java.util.Date;

/**
 * Turns an Excel header/footer format ("&L..&C..&R..", with &P page, &N pages, &D date, &T time,
 * &F file, &Z path, &A sheet, && an ampersand) into the text of its three sections. Font and
 * style codes are dropped; text before any section code belongs to the center.
 */
public class HeaderFooterParser {
  public static boolean parse(String format, HeaderFooterContext ctx) {
    if (format == null || ctx == null) return false;
    StringBuilder[] sec = { new StringBuilder(), new StringBuilder(), new StringBuilder() };
    int cur = 1;
    for (int i = 0; i < format.length(); i++) {
      char ch = format.charAt(i);
      if (ch != '&') { sec[cur].append(ch); continue; }
      if (++i >= format.length()) return false;
      char code = format.charAt(i);
      switch (Character.toUpperCase(code)) {
        case 'L': cur = 0; break;
        case 'C': cur = 1; break;
        case 'R': cur = 2; break;
        case 'P': case 'N': sec[cur].append(ctx.pageNumber); break;
        case 'D': sec[cur].append(DateFormat.getDateInstance().format(new Date())); break;
        case 'T': sec[cur].append(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date())); break;
        case 'F': sec[cur].append(ctx.fileName == null ? "" : ctx.fileName); break;
        case 'Z': sec[cur].append(ctx.fileKey == null ? "" : ctx.fileKey); break;
        case 'A': sec[cur].append("Sheet").append(ctx.sheetIndex + 1); break;
        case '&': sec[cur].append('&'); break;
        case '"':
          int end = format.indexOf('"', i + 1);
          if (end < 0) return false;
          i = end;
          break;
        default:
          if (Character.isDigit(code)) while (i + 1 < format.length() && Character.isDigit(format.charAt(i + 1))) i++;
          else if (code == 'K' || code == 'k') i = Math.min(format.length() - 1, i + 6);
      }
    }
    ctx.sections.left = sec[0].toString();
    ctx.sections.center = sec[1].toString();
    ctx.sections.right = sec[2].toString();
    return true;
  }
}
