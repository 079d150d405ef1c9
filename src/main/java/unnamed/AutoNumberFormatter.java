/*
 * Turns a number and an AutoNumberScheme into list-label text. formatNumber looks up the scheme's
 * writer format in FORMAT_TABLE and lets the NumberWriter singleton write the number into the
 * buffer. It then adds the scheme's punctuation: a trailing period, a closing parenthesis, or
 * parentheses on both sides.
 */
package unnamed;

public final class AutoNumberFormatter
{
    // Maps each scheme's ordinal to the numbering format passed to the NumberWriter.
    protected static final int [] [] FORMAT_TABLE = new int []
    [] 
    {
        {AutoNumberScheme.alphaLcParenBoth.ordinal(), 7},
        {AutoNumberScheme.alphaLcParenR.ordinal(), 7},
        {AutoNumberScheme.alphaLcPeriod.ordinal(), 7},
        {AutoNumberScheme.alphaUcParenBoth.ordinal(), 6},
        {AutoNumberScheme.alphaUcParenR.ordinal(), 6},
        {AutoNumberScheme.alphaUcPeriod.ordinal(), 6},
        {AutoNumberScheme.arabic1Minus.ordinal(), 0},
        {AutoNumberScheme.arabic2Minus.ordinal(), 0},
        {AutoNumberScheme.arabicDbPeriod.ordinal(), 0},
        {AutoNumberScheme.arabicDbPlain.ordinal(), 0},
        {AutoNumberScheme.arabicParenBoth.ordinal(), 0},
        {AutoNumberScheme.arabicParenR.ordinal(), 0},
        {AutoNumberScheme.arabicPeriod.ordinal(), 0},
        {AutoNumberScheme.arabicPlain.ordinal(), 0},
        {AutoNumberScheme.circleNumDbPlain.ordinal(), 16},
        {AutoNumberScheme.circleNumWdBlackPlain.ordinal(), 16},
        {AutoNumberScheme.circleNumWdWhitePlain.ordinal(), 16},
        {AutoNumberScheme.ea1ChsPeriod.ordinal(), 0},
        {AutoNumberScheme.ea1ChsPlain.ordinal(), 0},
        {AutoNumberScheme.ea1ChtPlain.ordinal(), 0},
        {AutoNumberScheme.ea1ChtPeriod.ordinal(), 0},
        {AutoNumberScheme.ea1JpnChsDbPeriod.ordinal(), 1},
        {AutoNumberScheme.ea1JpnKorPeriod.ordinal(), 24},
        {AutoNumberScheme.ea1JpnKorPlain.ordinal(), 25},
        {AutoNumberScheme.hebrew2Minus.ordinal(), 0},
        {AutoNumberScheme.hindiAlpha1Period.ordinal(), 0},
        {AutoNumberScheme.hindiAlphaPeriod.ordinal(), 0},
        {AutoNumberScheme.hindiNumParenR.ordinal(), 0},
        {AutoNumberScheme.hindiNumPeriod.ordinal(), 0},
        {AutoNumberScheme.romanLcParenBoth.ordinal(), 5},
        {AutoNumberScheme.romanLcParenR.ordinal(), 5},
        {AutoNumberScheme.romanLcPeriod.ordinal(), 5},
        {AutoNumberScheme.romanUcParenBoth.ordinal(), 4},
        {AutoNumberScheme.romanUcParenR.ordinal(), 4},
        {AutoNumberScheme.romanUcPeriod.ordinal(), 4},
        {AutoNumberScheme.thaiAlphaParenBoth.ordinal(), 0},
        {AutoNumberScheme.thaiAlphaParenR.ordinal(), 0},
        {AutoNumberScheme.thaiAlphaPeriod.ordinal(), 0},
        {AutoNumberScheme.thaiNumParenBoth.ordinal(), 0},
        {AutoNumberScheme.thaiNumParenR.ordinal(), 0},
        {AutoNumberScheme.thaiNumPeriod.ordinal(), 0},
    };
    
   
        
    /**
     * Returns false only for a null dest; otherwise dest is overwritten and the result is true. A
     * null scheme throws at ordinal().
     */
    public static boolean formatNumber(int autoNum, AutoNumberScheme scheme, StringBuffer dest)
    {
        if (dest == null) return false;
        dest.setLength(0);
        // Find format.
        int format = 0;
        // Rows are matched by ordinal in a linear scan that stops at the first hit, and a scheme
        // without a row keeps format 0; every current constant has a row. The ordinals are
        // computed when the class loads, so reordering the enum keeps the table consistent.
        int schemeNr = scheme.ordinal();
        if (255 != schemeNr)
        {
            for (int i = 0; i < FORMAT_TABLE.length; ++i)
            {
                if (FORMAT_TABLE[i][0] == schemeNr)
                {
                    format = FORMAT_TABLE[i][1];
                    break;
                }
            }
        } else {
            format = 61439;
        }
        // The writer fills dest before any punctuation is added, so the parentheses below wrap
        // exactly its output.
        NumberWriter.getInstance().write (autoNum, format, dest);
        boolean extraPeriod;
        // Suffix groups are checked in the order period, closing parenthesis, both parentheses.
        // The groups do not overlap, so at most one applies, and the Plain, Minus and circle
        // schemes get none.
        switch (scheme)
        {
            case thaiNumPeriod:
            case thaiAlphaPeriod:
            case romanUcPeriod:
            case romanLcPeriod:
            case hindiNumPeriod:
            case hindiAlphaPeriod:
            case hindiAlpha1Period:
            case ea1JpnKorPeriod:
            case ea1JpnChsDbPeriod:
            case ea1ChtPeriod:
            case ea1ChsPeriod:
            case arabicPeriod:
            case arabicDbPeriod:
            case alphaUcPeriod:
            case alphaLcPeriod:
                extraPeriod = true;
                break;
            default:
                extraPeriod = false;
                break;
        
        }
        if (extraPeriod)
        {
            dest.append('.');
        } else {
            boolean closingParens;
            switch (scheme)
            {
                case thaiNumParenR:
                case thaiAlphaParenR:
                case romanUcParenR:
                case romanLcParenR:
                case hindiNumParenR:
                case arabicParenR:
                case alphaUcParenR:
                case alphaLcParenR:
                    closingParens = true;
                    break;
                default:
                    closingParens = false;
                    break;
            }
            
            if (closingParens)
            {
                dest.append(')');
            } else {
                boolean wrapParens;
                switch (scheme)
                {
                    case thaiNumParenBoth:
                    case thaiAlphaParenBoth:
                    case romanUcParenBoth:
                    case romanLcParenBoth:
                    case arabicParenBoth:
                    case alphaUcParenBoth:
                    case alphaLcParenBoth:
                        wrapParens = true;
                        break;
                    default:
                        wrapParens = false;
                        break;
                }
                if (wrapParens)
                {
                    // Example: if the writer produced the text x, arabicParenBoth gives (x),
                    // arabicParenR gives x) and arabicPeriod gives x followed by a period.
                    dest.insert(0, '(');
                    dest.append(')');
                }
            }
        }
        return true;
    }
}
