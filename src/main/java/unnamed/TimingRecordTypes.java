package unnamed;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Maps timing record ids to the record class and the create method name that turn a record into
 * node properties.
 */
public class TimingRecordTypes {
    /**
     * Each name string must equal a create method of its record class, for example createDisplay
     * in TimingNodeProps.
     */
    public static final RecordType DISPLAY = new RecordType(4098, TimingNodeProps.class, "createDisplay");
    public static final RecordType MASTER_REL = new RecordType(4101, TimingNodeProps.class, "createMasterRes");
    public static final RecordType NODE_TYPE = new RecordType(4116, TimingNodeProps.class, "createNodeTypeProp");
    public static final RecordType PRESET_CLASS = new RecordType(4107, TimingNodeProps.class, "createTimeEffType");
    public static final RecordType PRESET_ID = new RecordType(4105, TimingNodeProps.class, "createTimeEffId");
    public static final RecordType PRESET_SUBTYPE = new RecordType(4106, TimingNodeProps.class, "createTimeEffDir");
    public static final RecordType AFTER_EFFECT = new RecordType(4109, TimingNodeFlagProps.class, "createAffterEff");
    public static final RecordType NODE_PLACEHOLDER = new RecordType(4117, TimingNodeFlagProps.class, "createNodePH");
    public static final RecordType GROUP_ID = new RecordType(4115, TimingNodeProps.class, "createTimeGroupID");
    public static final RecordType EVENT_FILTER = new RecordType(4113, TimingStringProps.class, "createEvtFilter");
    public static final RecordType PROPERTY = new RecordType(4112, TimingAttributeProps.class, TimingNodeProps0.PROPERTY_METHOD);
    public static final RecordType RUNTIME_CONTEXT = new RecordType(8194, TimingStringProps.class, "createRctx");
    public static final RecordType OVERRIDE = new RecordType(8198, TimingNodeProps.class, "createOverride");
    /**
     * Filled once by the static block below; keys are the boxed record ids.
     */
    private static HashMap typesById = new HashMap<>();

    // Registers every RecordType constant declared above under its record id.
    static {
        try {
            // typesById is also a declared field, but its value is a HashMap, so the instanceof
            // check skips it. Reflection returns fields in no guaranteed order, so if two
            // constants shared an id, which one is kept would be unspecified.
            Field[] declaredFields = TimingRecordTypes.class.getDeclaredFields();
            for (int i = 0; i < declaredFields.length; i++) {
                Object value = declaredFields[i].get(null);
                if (value instanceof RecordType) {
                    RecordType type = (RecordType) value;
                    Integer id = type.id;
                    Class recordClass = type.recordClass;
                    typesById.put(id, type);
                }
            }
        } catch (IllegalAccessException e) {
            // Throwing from a static initializer fails class initialization, and every later use
            // of this class fails as well.
            throw new RuntimeException("Failed to initialize records types");
        }
    }

    /**
     * Returns null for an id that has no registered type.
     */
    public static RecordType forId(int id) {
        return (RecordType) typesById.get(id);
    }

    public static final class RecordType {
        public int id;
        public Class recordClass;
        public String name;

        public RecordType(int id, Class recordClass, String name) {
            this.id = id;
            this.recordClass = recordClass;
            this.name = name;
        }
    }
}
