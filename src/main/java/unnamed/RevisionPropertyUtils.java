package unnamed;

import java.util.HashSet;

/**
 * Static helpers that filter and rebuild PAP or CHP property sets and apply revision and move
 * marks. The id sets are built once on first use and then shared.
 */
public final class RevisionPropertyUtils {

    private static HashSet<Integer> specialRidSet = null;
    private static HashSet<Integer> notFollowRidSet = null;
    private static HashSet<Integer> specialPropIdSet = null;
    private static HashSet<Integer> normalPropIdSet = null;

    private RevisionPropertyUtils() {
    }

    /**
     * Applies the revision mark stored in property 48, if any.
     *
     * @param prop a PropertySet
     * @return If prop has a revision mark, applys it.
     * Otherwise, this returns prop.
     */
    public static PropertySet normalizeRevisionProps(PropertySet prop) {

        // A null prop fails here, before the get below is reached.
        Check.assertNotNull("prop should not be null!", prop);

        RevisionInfo revisionInfo = (RevisionInfo) prop.get(48);

        if (revisionInfo != null) {

            // The mark (48) and its companion 47 are removed before the change is applied, so
            // neither is carried over from prop.
            PropertyBuilder builder = new PropertyBuilder(prop);
            builder.remove(48);
            builder.remove(47);

            prop = applyRevisionChange(builder.build(), revisionInfo);
        }

        return prop;
    }

    /**
     * Normalizes moveProperty.
     *
     * @param prop a PropertySet
     * @return If prop has a move mark, applys it.
     * Otherwise, this returns prop.
     */
    public static PropertySet normalizeMoveProps(PropertySet prop) {
        Check.assertNotNull("prop should not be null!", prop);

        // The same steps as normalizeRevisionProps, using the move mark 237 and its companion 238.
        RevisionInfo revisionInfo = (RevisionInfo) prop.get(237);

        if (revisionInfo != null) {

            PropertyBuilder builder = new PropertyBuilder(prop);
            builder.remove(237);
            builder.remove(238);

            prop = applyMoveRevision(builder.build(), revisionInfo);
        }
        return prop;
    }

    /**
     * @param all a PropertySet for PAP or CHP
     * @return A PropertySet formed by applying revision mark
     * that was found among properties of all.
     */
    public static PropertySet applyRevisionMarks(PropertySet all) {
        // Get the PropertySet which has following revision report properties.
        PropertySet normalProp = removeSpecialProps(all);

        Check.assertNotNull("normalProp should not be null !", normalProp);

        // This reads from all rather than normalProp, so the mark is found even if 48 is one of
        // the ids that were filtered out.
        RevisionInfo revisionInfo =
                (RevisionInfo) all.get(48);

        if (revisionInfo != null) {
            return applyRevisionChange(normalProp, revisionInfo);
        } else {
            return normalProp;
        }
    }

    /**
     * Get the PropertySet which has non following revision report properties.
     *
     * @param all a PropertySet for PAP or CHP
     * @return a PropertySet which has non following revision report properties
     */
    public static PropertySet getNonFollowProps(PropertySet all) {
        Check.assertNotNull("prop should not be null!", all);

        PropertySet notFollowProps = null;
        HashSet<Integer> rsids = getNotFollowRids();

        Check.assertNotNull("notFollowRsids should not be null !", rsids);

        // This works on a copy, so the shared set returned by getNotFollowRids is not touched
        // here.
        HashSet<Integer> notFollowRsids = new HashSet<Integer>();
        notFollowRsids.addAll(rsids);

        int[] ids = new int[all.size()];
        Object[] values = new Object[all.size()];

        all.collectEntries(ids, values);

        PropertyBuilder builder = new PropertyBuilder();

        // The result holds every entry whose id is not in NOT_FOLLOW_RIDS.
        for (int i = 0; i < ids.length; i++) {
            // If the id is not a rid of a non following property
            if (!notFollowRsids.contains(Integer.valueOf(ids[i]))) {
                builder.put(ids[i], values[i]);
            }
        }
        notFollowProps = builder.build();

        Check.assertNotNull("notFollowProp should not be null !", notFollowProps);

        RevisionInfo revisionInfo =
                (RevisionInfo) all.get(48);

        if (revisionInfo != null) {
            return applyRevisionChange(notFollowProps, revisionInfo);
        } else {
            return notFollowProps;
        }
    }

    /**
     * Strip off special properties
     *
     * @param propSet
     * @return a PropertySet without special properties
     */
    public static PropertySet stripSpecialProps(PropertySet propSet) {
        PropertySet normalProp = null;

        if (propSet == null) {
            normalProp = null;
        } else {
            // Get the PropertySet which doesn't have table properties.
            PropertySet tmpProp = null;

            // An empty input skips both filters and passes through unchanged.
            if (!propSet.isEmpty()) {
                tmpProp = removeTableProps(propSet);
            } else {
                tmpProp = propSet;
            }

            Check.assertNotNull("notSpecialProp should not be null!",
                    tmpProp);

            if (tmpProp.isEmpty()) {
                normalProp = tmpProp;
            } else {
                // Get the PropertySet which doesn't have character properties.
                normalProp = removeCharProps(tmpProp);
            }
        }

        Check.assertNotNull("normalProp should not be null !", normalProp);

        // The move mark is read from the unfiltered propSet, because the table and character
        // filters may have dropped id 237.
        RevisionInfo revisionInfo =
                (RevisionInfo) propSet.get(237);

        if (revisionInfo != null) {
            return applyMoveRevision(normalProp, revisionInfo);
        } else {
            return normalProp;
        }
    }

    /**
     * Get the PropertySet which doesn't have the revision report properties.
     *
     * @param all a PropertySet for PAP or CHP
     * @return a PropertySet which doesn't have the revision report properties
     */
    public static PropertySet removeSpecialProps(PropertySet all) {
        if (all == null) {
            return null;
        }

        // Both getters return the shared cached sets. They are merged into a new set so the cached
        // sets are not modified.
        HashSet<Integer> rsids = getSpecialRids();
        HashSet<Integer> notFollowRsids = getNotFollowRids();

        Check.assertNotNull("specialRids should not be null !", rsids);
        Check.assertNotNull("notFollowRsids should not be null !",
                notFollowRsids);

        HashSet<Integer> rIds = new HashSet<Integer>();
        rIds.addAll(rsids);
        rIds.addAll(notFollowRsids);

        int[] ids = new int[all.size()];
        Object[] values = new Object[all.size()];

        all.collectEntries(ids, values);

        PropertyBuilder builder = new PropertyBuilder();
        for (int i = 0; i < ids.length; i++) {
            // if ids[i] is not a rid of a special property,
            if (!rIds.contains(Integer.valueOf(ids[i]))) {
                builder.put(ids[i], values[i]);
            }
        }

        return builder.build();
    }

    /**
     * Get the PropertySet which has only revision report properties.
     *
     * @param all a PropertySet for PAP or CHP
     * @return a PropertySet which has only revision report properties
     */
    public static PropertyBuilder extractSpecialProps(PropertySet all) {

        if (all == null) {
            return null;
        }

        HashSet<Integer> rsids = getSpecialRids();

        PropertyBuilder builder = new PropertyBuilder();

        int[] ids = new int[all.size()];
        Object[] values = new Object[all.size()];

        all.collectEntries(ids, values);

        for (int i = 0; i < ids.length; i++) {
            if (rsids.contains(Integer.valueOf(ids[i]))) {
                builder.put(ids[i], values[i]);
            }
        }

        return builder;
    }

    /**
     * Get the PropertySet which doesn't have table properties.
     *
     * @param prop a PropertySet for PAP or CHP
     * @return a PropertySet which doesn't have table properties
     */
    public synchronized static PropertySet removeTableProps(PropertySet prop) {

        Check.assertNotNull("prop should not be null!", prop);

        if (specialPropIdSet == null) {
            specialPropIdSet = new HashSet<Integer>();
            for (int id : PartWriter.SPECIAL_PROP_IDS) {
                specialPropIdSet.add(Integer.valueOf(id));
            }
        }

        int[] ids = new int[prop.size()];
        Object[] values = new Object[prop.size()];

        prop.collectEntries(ids, values);

        PropertyBuilder builder = new PropertyBuilder();

        for (int i = 0; i < ids.length; i++) {
            // keep only ids that are not in the set
            if (!specialPropIdSet.contains(Integer.valueOf(ids[i]))) {
                builder.put(ids[i], values[i]);
            }
        }

        // When nothing is left, the shared PropertySet.EMPTY is returned instead of a newly built
        // empty set.
        if (builder.size() == 0) {
            return PropertySet.EMPTY;
        } else {
            return builder.build();
        }
    }

    /**
     * Get the PropertySet which doesn't have char properties.
     *
     * @param prop a PropertySet for PAP or CHP
     * @return a PropertySet which doesn't have char properties
     */
    synchronized private static PropertySet removeCharProps(PropertySet prop) {

        Check.assertNotNull("prop should not be null!", prop);

        if (normalPropIdSet == null) {
            normalPropIdSet = new HashSet<Integer>();
            for (int id : PartWriter.NORMAL_PROP_IDS) {
                normalPropIdSet.add(Integer.valueOf(id));
            }
        }

        int[] ids = new int[prop.size()];
        Object[] values = new Object[prop.size()];

        prop.collectEntries(ids, values);

        PropertyBuilder builder = new PropertyBuilder();

        for (int i = 0; i < ids.length; i++) {
            // keep only ids that are not in the set
            if (!normalPropIdSet.contains(Integer.valueOf(ids[i]))) {
                builder.put(ids[i], values[i]);
            }
        }
        if (builder.size() == 0) {
            return PropertySet.EMPTY;
        } else {
            return builder.build();
        }
    }

    /**
     * Removes the properties listed in PartWriter.EXCLUDED_PROP_IDS.
     *
     * @param prop a PropertySet for PAP or CHP
     * @return a PropertySet which doesn't have specific properties
     */
    synchronized private static PropertySet removeExcludedProps(PropertySet prop) {

        Check.assertNotNull("prop should not be null!", prop);

        // Unlike the other filters, this set is not cached and is rebuilt on every call.
        HashSet<Integer> excludedPropIdSet = new HashSet<Integer>();
        for (int id : PartWriter.EXCLUDED_PROP_IDS) {
            excludedPropIdSet.add(Integer.valueOf(id));
        }

        int[] ids = new int[prop.size()];
        Object[] values = new Object[prop.size()];

        prop.collectEntries(ids, values);

        PropertyBuilder builder = new PropertyBuilder();

        for (int i = 0; i < ids.length; i++) {
            // keep only ids that are not in the set
            if (!excludedPropIdSet.contains(Integer.valueOf(ids[i]))) {
                builder.put(ids[i], values[i]);
            }
        }
        if (builder.size() == 0) {
            return PropertySet.EMPTY;
        } else {
            return builder.build();
        }
    }

    /**
     * Strips special properties, applies a move revision and removes
     * excluded properties.
     *
     * @param prop a PropertySet for PAP or CHP
     * @return a PropertySet
     */
    synchronized public static PropertySet stripProps(PropertySet prop) {
        // Order matters. Excluded ids are removed after the move revision is applied, so excluded
        // ids brought in by the change format are dropped as well.
        return removeExcludedProps(stripSpecialProps(prop));
    }

    /**
     * Applies a revision change to normalProp and returns the revision is changed.
     *
     * @param normalProp
     * @param revisionInfo
     * @return PropertySet a revision change is applied.
     */
    private static PropertySet applyRevisionChange(PropertySet normalProp,
                                                   RevisionInfo revisionInfo) {
        Check.assertNotNull("normalProp should not be null !", normalProp);
        Check.assertNotNull("revision should not be null !", revisionInfo);

        PropertySet changePropSet = revisionInfo.getChangeFormat();
        Check.assertNotNull("changeFormat should not be null!", changePropSet);

        // If the change format carries its own entry 2, it replaces normalProp entirely and
        // nothing is combined.
        if ((Integer) changePropSet.get(2) != null) {
            return changePropSet;
        }

        return PropertySet.combine(normalProp, changePropSet, 2);

    }

    /**
     * Applys revision marks.
     *
     * @param styles StyleSheet
     * @param prop   a PropertySet for PAP or CHP
     * @return A PropertySet formed by applying revision mark
     * that was found among properties of prop.
     */
    public static PropertySet applyStyledRevision(StyleSheet styles,
                                                  PropertySet prop) {
        Check.assertNotNull("prop should not be null!", prop);

        PropertySet normalProp = null;

        // Paragraph style revisions use the mark 363 and its companion 364 instead of 48 and 47.
        RevisionInfo revisionInfo = (RevisionInfo) prop.get(363);

        if (revisionInfo != null) {
            PropertyBuilder builder = new PropertyBuilder(prop);
            builder.remove(363);
            builder.remove(364);

            // Get the PropertySet which has following revision report properties.
            PropertySet originalPAP = builder.build();

            Check.assertNotNull("normalProp should not be null !",
                    originalPAP);

            Check.assertNotNull("revision should not be null !", revisionInfo);

            PropertySet revisionProp = revisionInfo.getChangeFormat();

            Check.assertNotNull("changeFormat should not be null!",
                    revisionProp);

            Integer styleValue = (Integer) revisionProp.get(292);

            if (styleValue != null) {
                Check.assertNotNull("styles should not be null!", styles);
                Check.assertNotNull("originalPAP should not be null!",
                        originalPAP);
                Check.assertNotNull("revisionProp should not be null!",
                        revisionProp);
                Check.assertNotNull("styleValue should not be null!",
                        styleValue);

                // Without 306, the original, the style's own properties and the revision are
                // layered in that order.
                if (!revisionProp.contains(306)) {
                    PropertySet tmpProp = PropertySet.union(originalPAP,
                            styles.getStyle(styleValue.intValue())
                                    .getProperties());
                    normalProp = PropertySet.union(tmpProp, revisionProp);
                } else {
                    normalProp = mergeRevisionProps(revisionProp, originalPAP);
                }
            } else {
                // Revision entries overwrite the originals. The four array ids are then merged
                // element by element and put last, so the merged arrays replace what putAll wrote.
                PropertyBuilder revBuilder = new PropertyBuilder(originalPAP);
                revBuilder.putAll(revisionProp);

                PropertyBuilder arrayBuilder = new PropertyBuilder();

                mergeRevisionArray(arrayBuilder,
                        originalPAP,
                        revisionProp,
                        323);
                mergeRevisionArray(arrayBuilder,
                        originalPAP,
                        revisionProp,
                        324);
                mergeRevisionArray(arrayBuilder,
                        originalPAP,
                        revisionProp,
                        325);
                mergeRevisionArray(arrayBuilder,
                        originalPAP,
                        revisionProp,
                        326);
                revBuilder.putAll(arrayBuilder.build());

                normalProp = revBuilder.build();
            }
        } else {
            normalProp = prop;
        }

        return normalProp;
    }

    /**
     * Applies a revision move.
     *
     * @param normalProp
     * @param revisionInfo
     * @return PropertySet a revision change is applied.
     */
    private static PropertySet applyMoveRevision(PropertySet normalProp,
                                                 RevisionInfo revisionInfo) {
        Check.assertNotNull("normalProp should not be null !", normalProp);
        Check.assertNotNull("revision should not be null !", revisionInfo);

        PropertySet changePropSet = revisionInfo.getChangeFormat();
        Check.assertNotNull("changeFormat should not be null!", changePropSet);

        // This is the same shape as applyRevisionChange, except that an entry 191, not 2, makes
        // the change format replace normalProp.
        if ((Integer) changePropSet.get(191) != null) {
            return changePropSet;
        }
        return PropertySet.combine(normalProp, changePropSet, 2);
    }

    /**
     * Merges an int array property: the revision values overwrite the
     * original values, the longer array decides the length.
     *
     * @param arrayBuilder PropertyBuilder
     * @param originalPAP  PropertySet
     * @param revisionProp PropertySet
     * @param propId       int
     */
    private static void mergeRevisionArray(PropertyBuilder arrayBuilder,
                                           PropertySet originalPAP, PropertySet revisionProp,
                                           int propId) {
        int[] originalArray = (int[]) originalPAP.get(propId);
        int[] revisionArray = (int[]) revisionProp.get(propId);

        if (revisionArray == null) {
            arrayBuilder.put(propId, originalArray);
        } else if (originalArray == null) {
            arrayBuilder.put(propId, revisionArray);
        } else {
            // The revision values are copied second, so they win where both arrays have values.
            // For example, original {1,2,3} and revision {9} give {9,2,3}. Original {1} and
            // revision {4,5} give {4,5}.
            int[] result = new int[Math.max(originalArray.length,
                    revisionArray.length)];
            System.arraycopy(originalArray, 0, result, 0, originalArray.length);
            System.arraycopy(revisionArray, 0, result, 0, revisionArray.length);
            arrayBuilder.put(propId, result);
        }
    }

    /**
     * Copies the properties 191 to 291 of revisionProps into basePAP
     *
     * @param revisionProps PropertySet
     * @param basePAP       PropertySet
     * @return PropertySet
     */
    public static PropertySet mergeRevisionProps(PropertySet revisionProps, PropertySet basePAP) {
        PropertyBuilder builder = new PropertyBuilder(basePAP);
        builder.copyRange(
                revisionProps,
                191,
                291);

        return builder.build();
    }

    /**
     * Synchronized on the class, so the set is filled only once. Callers get the shared instance
     * and must not modify it.
     */
    private synchronized static HashSet<Integer> getSpecialRids() {
        // initialize specialRidSet
        if (specialRidSet == null) {
            specialRidSet = new HashSet<Integer>();
            for (int id : PartWriter.SPECIAL_RIDS) {
                specialRidSet.add(Integer.valueOf(id));
            }
        }
        return specialRidSet;
    }

    private synchronized static HashSet<Integer> getNotFollowRids() {
        // initialize notFollowRidSet
        if (notFollowRidSet == null) {
            notFollowRidSet = new HashSet<Integer>();
            for (int id : PartWriter.NOT_FOLLOW_RIDS) {
                notFollowRidSet.add(Integer.valueOf(id));
            }
        }
        return notFollowRidSet;
    }

    /**
     * Copies the properties 223 to 226 (if any) from a PropertySet to a PropertyBuilder.
     */
    public static void copyFormatFlags(PropertyBuilder dest, PropertySet src) {

        int[] formatFlags = {
                223,
                224,
                225,
                226,
        };

        int id;
        Object flagValue;
        for (int i = 0; i < formatFlags.length; i++) {
            id = formatFlags[i];
            flagValue = src.get(id);
            // A flag that is absent in src leaves dest unchanged. It is not cleared.
            if (flagValue != null)
                dest.put(id, flagValue);
        }

    }


}
