// Stands in for the share-play service's project descriptor (the server's answer naming a project to
// open), part of the share-play client no registry serves. Plain: the answer is taken as the id.
package unnamed;

public final class SharePlayProject {
    public final String id;

    public SharePlayProject(String serverAnswer) {
        this.id = serverAnswer;
    }

    public static boolean isValid(String serverAnswer) {
        return serverAnswer != null && serverAnswer.length() > 0;
    }
}
