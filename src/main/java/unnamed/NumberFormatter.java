/*
 * Turns a double into text with a number-format code. With a null code it uses Java's default
 * double-to-string form, so 3 gives "3.0". Otherwise the default-language engine formats the
 * value. The method is static and synchronized, so calls from all threads run one at a time.
 */
package unnamed;

public final class NumberFormatter {

    public static synchronized String formatNumber
            (String code, double dValue, boolean dateAutoRemoveZeroTime) {
        String sResult;
        if (null == code) {
            sResult = dValue + "";
        } else {
            FormatEngine parser = FormatEngineFactory.getEngine(Languages.DEFAULT, true);
            FormatTable.load(Languages.DEFAULT);
            FormatOutput aResult = new FormatOutput();
            parser.format(dValue, Integer.MAX_VALUE, 165, code, dateAutoRemoveZeroTime, aResult);
            sResult = aResult.text;
        }
        return sResult;
    }
}
