package unnamed;

import java.util.stream.IntStream;

/**
 * Marks the writers and property tables of a document part (the .docx property writers), and holds
 * the property-id groups that {@link RevisionPropertyUtils} filters by. Ids follow the engine's
 * property numbering: character properties 0 to 190, paragraph properties 191 to 291 (the range
 * RevisionPropertyUtils.mergeRevisionProps copies), table-row properties 292 to 368 (the row's
 * style 292 to the cell-range options 368; document settings start above).
 */
public interface PartWriter {
    /** The revision-save ids that stay with a run or paragraph: rsidText (50) and rsidProp (51) of
     * runs (sprmCRsidText/sprmCRsidProp), the paragraph's (239, sprmPRsid) and the row's (365, sprmTRsid). */
    int[] SPECIAL_RIDS = {50, 51, 239, 365};
    /** The revision-save id that text typed after a run does not take over: its deletion's (49, sprmCRsidRMDel). */
    int[] NOT_FOLLOW_RIDS = {49};
    /** Table-row properties, 292 to 368. */
    int[] SPECIAL_PROP_IDS = IntStream.rangeClosed(292, 368).toArray();
    /** Character properties, 0 to 190. */
    int[] NORMAL_PROP_IDS = IntStream.rangeClosed(0, 190).toArray();
    /** The move mark (237) and its companion (238), dropped once the move has been applied. */
    int[] EXCLUDED_PROP_IDS = {237, 238};
}
