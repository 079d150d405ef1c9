// Stands in for Evernote's OAuth sign-in page: the plain form of CloudStorageOAuthWebView, signing in
// with the Evernote service of the chosen region.
package cn.norvavio.moffice.main.cloud.storage.cser.evernote;

import cn.norvavio.moffice.main.cloud.storage.cser.CSer;
import cn.norvavio.moffice.main.cloud.storage.cser.common.login.CloudStorageOAuthWebView;

import unnamed.CloudStorageException;
import unnamed.OAuthListener;

public class EvernoteOAuthWebView extends CloudStorageOAuthWebView {
    private final CSer cser;

    public EvernoteOAuthWebView(CSer cser, OAuthListener listener) {
        super(cser.getActivity(), listener);
        this.cser = cser;
    }

    @Override
    protected boolean login(String user, String password) throws CloudStorageException {
        try {
            cser.setSession(new CSer.Session(cser.service.api.login(user, password), user));
            return true;
        } catch (CloudStorageException e) {
            if (e.getErrorCode() == -1) throw e;
            return false;
        }
    }
}
