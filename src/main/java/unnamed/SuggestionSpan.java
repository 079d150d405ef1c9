package unnamed;

/** Marks text of the formula bar already completed from a suggestion; no list is offered inside it. */
public class SuggestionSpan { }
