package unnamed;

import cn.norvavio.moffice.presentation.Presentation;

/** A device that rejoined a share play: it shows the host's pages and takes none of its own while it follows. */
public abstract class SharePlayRejoinBase extends SharePlayPlayer {
    public SharePlayRejoinBase(PlayerContainer player, PresentationDocument document, Presentation context) {
        super(player, document, context);
    }

    @Override
    boolean isPageLocked() {
        return PlayMode.isRejoinMode() && playController.following;
    }
}
