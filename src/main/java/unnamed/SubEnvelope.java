package unnamed;
public class SubEnvelope {}
