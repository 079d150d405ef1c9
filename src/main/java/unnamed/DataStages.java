/*
 * Declares one enum of three data stages: original, structured and uploaded.
 */
package unnamed;

public interface DataStages {
    enum DataStage {
        /** 数据原始状态 */
        ORIGINAL,
        /** 数据已经结构化 */
        STRUCTURED,
        /** 数据已上传到服务器 */
        UPLOADED
    }
}
