package cn.norvavio.moffice.common.beans;

import cn.norvavio.moffice.writer.view.beans.ProgressData;

/** How far a document has loaded, in percent; progress views observe it. */
public class LoadProgress extends ProgressData {
    public LoadProgress() {
        setMax(100);
    }

    public boolean isFinished() {
        return getProgress() >= 100;
    }
}
