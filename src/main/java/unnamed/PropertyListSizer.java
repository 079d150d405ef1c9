/*
 * Translates a PropertySet, keyed by numeric property ids, into a list of encoded sprm byte arrays
 * and the total byte size they take. Each known id is checked in a fixed order and, when present,
 * emits one or more sprms through SprmEncoder. Floats are converted by NumberConverter.toTwips,
 * booleans become 1 or 0, and border and revision values are serialized into byte buffers first. A
 * revision entry recurses into its own nested property set, appending to the same list.
 */
package unnamed;

import java.util.ArrayList;

public final class PropertyListSizer {
    /**
     * Returns the summed sizes reported by SprmEncoder for every sprm appended; the list receives
     * entries in the order the ids are tested below, not in id order. defaultSize is used only for
     * id 679, and destBookmarks only for the revision block.
     */
    public static int computeSize(PropertySet propMods, ArrayList<byte[]> outSprmList, float defaultSize, ArrayList<String> destBookmarks){
        int sz=0;
        // Null or empty input appends nothing and returns 0.
        if(propMods!=null && !propMods.isEmpty()){
            // A null list is replaced by a local one, so the size is still computed but the
            // encoded sprms are discarded.
            if(outSprmList==null) outSprmList= new ArrayList<byte[]>();
            
            // x is reused for each lookup; a missing id yields null and emits nothing, while a
            // value of a type other than the cast expects throws ClassCastException.
            Object x= propMods.get(686);
            if(x!=null){
                int sprm= 0x3000;
                // Integer values are passed unchanged, with no byte operand.
                sz+=SprmEncoder.addSprm((short)sprm, ((Integer)x).intValue(), null, outSprmList);
            }
            x= propMods.get(685);
            if(x!=null){
                int sprm= 0x3001;
                sz+= SprmEncoder.addSprm((short)sprm,((Integer)x).intValue(), null, outSprmList);
            }
            x= propMods.get(721);
            if(x!=null){
                // The array length sets how many column sprm pairs are emitted; an empty array
                // emits none.
                ColumnSpec[] spec= (ColumnSpec[])x;
                for(int i=0; i<spec.length; i++){
                    // the low byte of the operand carries the column index
                    int operand=spec[i].width<<8 | (byte)i&0xFF;
                    // For example, column 2 with width 100 gives 100<<8 | 2 = 25602; because the
                    // index is cast to byte, column 256 would encode as index 0.
                    int sprm= 0xF203;
                    sz+= SprmEncoder.addSprm((short)sprm, operand, null, outSprmList);
                    // Spacing uses the same layout, so index and shift match the width sprm just
                    // before it.
                    operand= spec[i].spacing<<8 | (byte)i&0xFF;
                    sprm= 0xF204;
                    sz+= SprmEncoder.addSprm((short)sprm, operand, null, outSprmList);
                }
            }
            x= propMods.get(702);
            if(x!=null){
                int sprm= 0x3005;
                // toIntValue turns true into 1 and false into 0.
                sz+=SprmEncoder.addSprm((short)sprm, PropertyUtils.toIntValue((Boolean)x), null, outSprmList);
            }
            x= propMods.get(711);
            if(x!=null){
                int sprm= 0x5007;
                sz+=SprmEncoder.addSprm((short)sprm, ((Integer)x).intValue(), null, outSprmList);
            }
            x= propMods.get(712);
            if(x!=null){
                int sprm= 0x5008;
                sz+=SprmEncoder.addSprm((short)sprm, ((Integer)x).intValue(), null, outSprmList);
            }
            x= propMods.get(681);
            if(x!=null){
                int sprm= 0x3009;
                sz+=SprmEncoder.addSprm((short)sprm,((Integer)x).intValue(), null, outSprmList);
            }
            x= propMods.get(684);
            if(x!=null){
                int sprm= 0x300A;
                sz+=SprmEncoder.addSprm((short)sprm, PropertyUtils.toIntValue((Boolean)x), null, outSprmList);
            }
            x= propMods.get(680);
            if(x!=null){
                int sprm= 0x500B;
                sz+=SprmEncoder.addSprm((short)sprm, ((Integer)x).intValue(), null, outSprmList);
            }
            x= propMods.get(692);
            if(x!=null){
                int sprm= 0x900C;
                // Float values go through NumberConverter.toTwips before encoding, as in every
                // toTwips call below.
                sz+=SprmEncoder.addSprm((short)sprm, NumberConverter.toTwips(((Float)x).floatValue()), null, outSprmList);
            }
            x= propMods.get(687);
            if(x!=null){
                int sprm= 0x300E;
                sz+=SprmEncoder.addSprm((short)sprm, ((Integer)x).intValue(), null, outSprmList);
            }
            x= propMods.get(691);
            if(x!=null){
                int sprm= 0x3011;
                sz+=SprmEncoder.addSprm((short)sprm, PropertyUtils.toIntValue((Boolean)x), null, outSprmList);
            }
            x= propMods.get(704);
            if(x!=null){
                int sprm= 0x3012;
                sz+=SprmEncoder.addSprm((short)sprm, PropertyUtils.toIntValue((Boolean)x), null, outSprmList);
            }
            x= propMods.get(705);
            if(x!=null){
                int sprm= 0x3013;
                sz+=SprmEncoder.addSprm((short)sprm, ((Integer)x).intValue(), null, outSprmList);
            }
            x= propMods.get(706);
            if(x!=null){
                int sprm= 0x5015;
                sz+=SprmEncoder.addSprm((short)sprm, ((Integer)x).intValue(), null, outSprmList);
            }
            x= propMods.get(707);
            if(x!=null){
                int sprm= 0x9016;
                sz+=SprmEncoder.addSprm((short)sprm, ((Integer)x).intValue(), null, outSprmList);
            }
            x= propMods.get(682);
            if(x!=null){
                int sprm= 0xB017;
                sz+=SprmEncoder.addSprm((short)sprm, NumberConverter.toTwips(((Float)x).floatValue()), null, outSprmList);
            }
            x= propMods.get(683);
            if(x!=null){
                int sprm= 0xB018;
                sz+=SprmEncoder.addSprm((short)sprm, NumberConverter.toTwips(((Float)x).floatValue()), null, outSprmList);
            }
            x= propMods.get(709);
            if(x!=null){
                int sprm= 0x3019;
                sz+=SprmEncoder.addSprm((short)sprm, PropertyUtils.toIntValue((Boolean)x), null, outSprmList);
            }
            x= propMods.get(710);
            if(x!=null){
                int sprm= 0x301A;
                sz+=SprmEncoder.addSprm((short)sprm, ((Integer)x).intValue(), null, outSprmList);
            }
            x= propMods.get(708);
            if(x!=null){
                int sprm= 0x501B;
                sz+=SprmEncoder.addSprm((short)sprm, ((Integer)x).intValue(), null, outSprmList);
            }
            x= propMods.get(690);
            // One id feeds two sprms carrying the same integer.
            if(x!=null){
                int sprm= 0x501C;
                sz+=SprmEncoder.addSprm((short)sprm, ((Integer)x).intValue(), null, outSprmList);
                sprm= 0x7044;
                sz+=SprmEncoder.addSprm((short)sprm, ((Integer)x).intValue(), null, outSprmList);
            }
            x= propMods.get(699);
            if(x!=null){
                int sprm= 0x301D;
                sz+=SprmEncoder.addSprm((short)sprm, ((Integer)x).intValue(), null, outSprmList);
            }
            x= propMods.get(676);
            if(x!=null){
                // A PageSize2 expands into six sprms: width, height, horizontal and vertical
                // position, then horizontal and vertical distance, each in twips.
                PageSize2 o= (PageSize2)x;
                sz+=SprmEncoder.addSprm((short)0xB01F, NumberConverter.toTwips(o.getWidth()), null, outSprmList);
                sz+=SprmEncoder.addSprm((short)0xB020, NumberConverter.toTwips(o.getHeight()), null, outSprmList);
                sz+=SprmEncoder.addSprm((short)0xB021, NumberConverter.toTwips(o.getHorizontalPosition()), null, outSprmList);
                sz+=SprmEncoder.addSprm((short)0xB022, NumberConverter.toTwips(o.getVerticalPosition()), null, outSprmList);
                sz+=SprmEncoder.addSprm((short)0x9023, NumberConverter.toTwips(o.getHorizontalDistance()), null, outSprmList);
                sz+=SprmEncoder.addSprm((short)0x9024, NumberConverter.toTwips(o.getVerticalDistance()), null, outSprmList);
            }
            x= propMods.get(716);
            if(x!=null){
                int sprm= 0xB025;
                sz+= SprmEncoder.addSprm((short)sprm, ((Integer)x).intValue(), null, outSprmList);
            }
            x= propMods.get(713);
            if(x!=null){
                int sprm= 0x5026;
                sz+=SprmEncoder.addSprm((short)sprm, ((Integer)x).intValue(), null, outSprmList);
            }
            x= propMods.get(700);
            if(x!=null){
                int sprm= 0x3228;
                sz+=SprmEncoder.addSprm((short)sprm, PropertyUtils.toIntValue((Boolean)x), null, outSprmList);
            }
            
            x= propMods.get(701);
            if(x!=null){
                int sprm= 0x322A;
                sz+=SprmEncoder.addSprm((short)sprm, PropertyUtils.toIntValue((Boolean)x), null, outSprmList);
            }
            x= propMods.get(715);
            if(x!=null){
                FloatingShapeLayout fspec= (FloatingShapeLayout)x;
                // Three fields are packed into one byte: lowBits at bit 0, middleBits from bit 3
                // and highBits from bit 5; values 2, 1 and 3 give 2|8|96 = 106, written as the
                // bytes 106, 0.
                int bpp= fspec.lowBits
                            | fspec.middleBits<<3;
                bpp|= fspec.highBits<<5;
                
                int sprm= 0x522F;
                // This operand is passed as raw bytes through addSprmBytes rather than as an int.
                sz+=SprmEncoder.addSprmBytes((short)sprm, new byte[]{(byte)bpp,0},  outSprmList);
            }
            x= propMods.get(679);
            if(x!=null){
                // stored relative to the default size, scaled by 4096
                int val= (int)((((Float)x).floatValue()-defaultSize)*4096F);
                // For example, 14 against a default of 12 gives 2*4096 = 8192, and 11.5 gives
                // -2048; the cast truncates any fraction toward zero.
                int sprm= 0x7030;
                sz+=SprmEncoder.addSprm((short)sprm, val, null, outSprmList);
            }
            x= propMods.get(678);
            if(x!=null){
                int sprm= 0x9031;
                sz+=SprmEncoder.addSprm((short)sprm, NumberConverter.toTwips(((Float)x).floatValue()), null, outSprmList);
            }
            x= propMods.get(677);
            if(x!=null){
                int sprm= 0x5032;
                sz+=SprmEncoder.addSprm((short)sprm, ((Integer)x).intValue(), null, outSprmList);
            }
            x= propMods.get(714);
            if(x!=null){
                int sprm= 0x5033;
                sz+=SprmEncoder.addSprm((short)sprm, ((Integer)x).intValue(), null, outSprmList);
            }
            x= propMods.get(717);
            if(x!=null){
                // The serialized 8-byte buffer is the byte operand and the int operand is 0; the
                // next three ids repeat this with their own sprm.
                byte[] buff= new byte[8];
                PropertyUtils.toBorder((BorderSpec)x).serialize(buff, 0);
                int sprm= 0xD234;
                sz+=SprmEncoder.addSprm((short)sprm, 0, buff, outSprmList);
            }
            
            x= propMods.get(718);
            if(x!=null){
                byte[] buff= new byte[8];
                PropertyUtils.toBorder((BorderSpec)x).serialize(buff, 0);
                int sprm= 0xD235;
                sz+=SprmEncoder.addSprm((short)sprm, 0, buff, outSprmList);
            }
            x= propMods.get(719);
            if(x!=null){
                byte[] buff= new byte[8];
                PropertyUtils.toBorder((BorderSpec)x).serialize(buff, 0);
                int sprm= 0xD236;
                sz+=SprmEncoder.addSprm((short)sprm, 0, buff, outSprmList);
            }
            x= propMods.get(720);
            if(x!=null){
                byte[] buff= new byte[8];
                PropertyUtils.toBorder((BorderSpec)x).serialize(buff, 0);
                int sprm= 0xD237;
                sz+=SprmEncoder.addSprm((short)sprm, 0, buff, outSprmList);
            }
            x= propMods.get(726);
            if(x!=null){
                int sprm= 0x303B;
                sz+=SprmEncoder.addSprm((short)sprm, ((Integer)x).intValue(), null, outSprmList);
            }
            x= propMods.get(724);
            if(x!=null){
                int sprm= 0x303C;
                sz+=SprmEncoder.addSprm((short)sprm, ((Integer)x).intValue(), null, outSprmList);
            }
            x= propMods.get(725);
            if(x!=null){
                int sprm= 0x303E;
                sz+=SprmEncoder.addSprm((short)sprm, ((Integer)x).intValue(), null, outSprmList);
            }
            x= propMods.get(722);
            if(x!=null){
                int sprm= 0x503F;
                sz+=SprmEncoder.addSprm((short)sprm, ((Integer)x).intValue(), null, outSprmList);
            }
            x= propMods.get(688);
            if(x!=null){
                int sprm= 0x5040;
                sz+=SprmEncoder.addSprm((short)sprm, ((Integer)x).intValue(), null, outSprmList);
            }
            x= propMods.get(723);
            if(x!=null){
                int sprm= 0x5041;
                sz+=SprmEncoder.addSprm((short)sprm, ((Integer)x).intValue(), null, outSprmList);
            }
            x= propMods.get(689);
            if(x!=null){
                int sprm= 0x5042;
                sz+=SprmEncoder.addSprm((short)sprm, ((Integer)x).intValue(), null, outSprmList);
            }
            
            // Revision data is emitted only when a destBookmarks list is supplied; without one, id
            // 727 is ignored.
            if(destBookmarks!=null && propMods!=null && !propMods.isEmpty()){
                if(outSprmList==null) outSprmList= new ArrayList<byte[]>();
                x= propMods.get(727);
                if(x!=null){
                    // revision mark: flag, revision info, then the original properties
                    RevisionInfo r= (RevisionInfo)x;
                    PropertySet st= r.getProperties();
                    int sprm= 0x3239;
                    sz += SprmEncoder.addSprm((short)sprm, 0x1,null, outSprmList);
                    sprm= 0xD243;
                    // Seven bytes hold the serialized revision info, which is passed as the byte
                    // operand.
                    byte[] buff= new byte[7];
                    // buildRevisionInfo may append the author to destBookmarks, where index 0 is
                    // reserved, so the list grows as revisions are sized.
                    PropertyUtils.buildRevisionInfo(r, destBookmarks).serialize(buff,0);
                    sz+= SprmEncoder.addSprm((short)sprm, 0, buff, outSprmList);
                    // The nested set is appended to the same list and its size added; a null or
                    // empty nested set adds 0, and a nested 727 recurses again.
                    sz+= computeSize(st, outSprmList, defaultSize, destBookmarks);
                }
            }
            
        }
        return sz;
    }
    
}
