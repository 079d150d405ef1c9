/*
 * Element created as a P2006_CTN node that carries numeric timing values and a playback state.
 */
package unnamed;

public final class CommonTimeNode extends OfficeElement
{
    public CommonTimeNode(NodeCursor writer)
    {
        super(writer, ElementType.P2006_CTN);
        // NaN marks each value as unset until assigned; test it with Float.isNaN, since NaN never
        // equals itself.
        minValue = Float.NaN;
        maxValue = Float.NaN;
        fromValue = Float.NaN;
        toValue = Float.NaN;
        byValue = Float.NaN;
        startTime = Float.NaN;
        endTime = Float.NaN;
        state = TimingState.IDLE;
    }

    protected float minValue;
    protected float maxValue;
    protected float fromValue;
    protected float toValue;
    protected float byValue;
    protected float startTime;
    protected float endTime;
    protected TimingState state;
}
