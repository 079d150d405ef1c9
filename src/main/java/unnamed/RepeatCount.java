/*
 * Wraps an animation repeat count, with -1 standing for "indefinite", and converts both ways
 * between that word or a decimal integer and the stored int.
 */
package unnamed;

import java.io.Serializable;

public final class RepeatCount
    implements Serializable
{

    public static RepeatCount fromString(String repeat)
    {
        int i;
        if(repeat.equals("indefinite"))
            i = -1;
        else
            i = Integer.parseInt(repeat);
        return new RepeatCount(i);
    }

    public final float getFloatValue()
    {
        return (float)value;
    }

    @Override
    public final String toString()
    {
        String s;
        if(value == -1)
            s = "indefinite";
        else
            s = String.valueOf(value);
        return s;
    }

    private int value;

    public RepeatCount(int value)
    {
        this.value = value;
    }
}
