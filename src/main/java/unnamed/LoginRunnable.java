/*
 * Marks that a login is under way, so that the next onResume pushes the session to the page, and
 * then opens the login screen.
 */
package unnamed;

final class LoginRunnable implements Runnable {
    final TemplateShopPage page;

    LoginRunnable(TemplateShopPage shopPage) {
        this.page = shopPage;
    }

    @Override
    public final void run() {
        this.page.pendingLoginReturn = true;
        DropboxUtil.openLogin(this.page.mActivity);
    }
}
