/*
 * Receives whether a Lenovo ID sign-in succeeded, with a message.
 */
package cn.norvavio.moffice.extlibs.lenovo;

public interface ILenovoLoginCallBack {
    void loginResult(boolean success, String message);
}
