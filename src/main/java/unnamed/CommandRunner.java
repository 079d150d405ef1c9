package unnamed;

/** Runs a writer command by id on the front writer (-2 saves the document). */
public final class CommandRunner {
    public static final int SAVE = -2;

    private CommandRunner() {
    }

    public static void run(int id) {
        cn.norvavio.moffice.writer.Writer w = WriterGlobal.current();
        if (w != null) {
            w.executeCommand(new IdCommand(id));
        }
    }
}
