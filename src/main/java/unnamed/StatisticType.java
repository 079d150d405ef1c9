package unnamed;

/** What a document statistic counts. */
public enum StatisticType {
    wtStatisticCharacters, wtStatisticCharactersWithSpaces, wtStatisticWords, wtStatisticParagraphs
}
