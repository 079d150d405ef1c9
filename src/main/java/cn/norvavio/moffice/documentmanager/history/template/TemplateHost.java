package cn.norvavio.moffice.documentmanager.history.template;

/** The template picker that the local and online template pages belong to. */
public class TemplateHost {
    /** A template: its name and the file a new document is made from. */
    public static class TemplateItem {
        public String name;
        public String filePath;
    }
}
