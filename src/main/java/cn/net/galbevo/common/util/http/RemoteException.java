/*
 * Checked exception for failed remote requests that carries an error code chosen by the caller,
 * besides the message and optional cause.
 */
package cn.net.galbevo.common.util.http;

/**
 * @功能说明
 * 远程请求异常，带错误码
 */
public class RemoteException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Set only in the constructors; there is no setter.
     */
    private final String code;

    public RemoteException(String code, String message) {
        super(message);
        this.code = code;
    }

    public RemoteException(String code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
