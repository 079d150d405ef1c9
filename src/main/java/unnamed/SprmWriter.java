package unnamed;

import java.util.ArrayList;

import org.apache.poi.hwpf.sprm.SprmUtils;

/**
 * Encodes one .doc property modifier (sprm): the 2-byte opcode, then the operand whose size the
 * opcode's spra bits give (1, 2, 4 or 3 bytes, or a length byte and the bytes for spra 6).
 * The encoded sprm is appended to the list and its length in bytes returned. SprmEncoder's
 * addSprm/encode/encodeSprm and addSprmBytes are this same writer.
 */
public final class SprmWriter {
    private SprmWriter() {
    }

    public static int addSprm(short sprm, int param, byte[] varParam, ArrayList<byte[]> list) {
        return SprmUtils.addSprm(sprm, param, varParam, list);
    }

    /** A variable sprm whose data already starts with the operand's length byte: the opcode, then data as given. */
    public static int addVariableSprm(short sprm, byte[] data, ArrayList<byte[]> list) {
        return addSprmBytes(sprm, data, list);
    }

    /** The opcode followed by the operand bytes as given. */
    public static int addSprmBytes(short sprm, byte[] operand, ArrayList<byte[]> list) {
        byte[] b = new byte[2 + operand.length];
        b[0] = (byte) sprm;
        b[1] = (byte) (sprm >> 8);
        System.arraycopy(operand, 0, b, 2, operand.length);
        list.add(b);
        return b.length;
    }

    /** The encoded sprms one after another in a new array of size bytes. */
    public static byte[] toGrpprl(ArrayList<byte[]> list, int size) {
        byte[] b = new byte[size];
        copyTo(list, b, 0);
        return b;
    }

    /** Copies the encoded sprms one after another into dest from offset on. */
    public static void copyTo(ArrayList<byte[]> list, byte[] dest, int offset) {
        for (byte[] b : list) {
            System.arraycopy(b, 0, dest, offset, b.length);
            offset += b.length;
        }
    }
}
