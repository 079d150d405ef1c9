/*
 * Lists automatic numbering styles, each name pairing a digit or letter system with a suffix form
 * such as Period, ParenR, ParenBoth, Plain or Minus. AutoNumberFormatter maps each constant by
 * ordinal to a writer format and by name group to the punctuation it adds, so a new constant also
 * needs a FORMAT_TABLE row.
 */
package unnamed;

public enum AutoNumberScheme
{
    alphaLcParenBoth,
    alphaUcParenBoth,
    alphaLcParenR,
    alphaUcParenR,
    alphaLcPeriod,
    alphaUcPeriod,
    arabicParenBoth,
    arabicParenR,
    arabicPeriod,
    arabicPlain,
    romanLcParenBoth,
    romanUcParenBoth,
    romanLcParenR,
    romanUcParenR,
    romanLcPeriod,
    romanUcPeriod,
    circleNumDbPlain,
    circleNumWdBlackPlain,
    circleNumWdWhitePlain,
    arabicDbPeriod,
    arabicDbPlain,
    ea1ChsPeriod,
    ea1ChsPlain,
    ea1ChtPeriod,
    ea1ChtPlain,
    ea1JpnChsDbPeriod,
    ea1JpnKorPlain,
    ea1JpnKorPeriod,
    arabic1Minus,
    arabic2Minus,
    hebrew2Minus,
    thaiAlphaPeriod,
    thaiAlphaParenR,
    thaiAlphaParenBoth,
    thaiNumPeriod,
    thaiNumParenR,
    thaiNumParenBoth,
    hindiAlphaPeriod,
    hindiNumPeriod,
    hindiNumParenR,
    hindiAlpha1Period
}
