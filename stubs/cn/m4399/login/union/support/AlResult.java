// Stand-in for the login SDK's AlResult (the SDK can't be had here): a result's code, success,
// message (a string resource id) and data.
package cn.m4399.login.union.support;

public class AlResult<T> {

    public static final AlResult<?> OK = new AlResult<>(200, true, 0);
    public static final AlResult<?> BAD = new AlResult<>(400, false, 0);

    private final int code;
    private final boolean success;
    private final int message;
    private final T data;

    public AlResult(int code, boolean success, int message) {
        this(code, success, message, null);
    }

    // The template's code, success and message, without data.
    public AlResult(AlResult<?> template) {
        this(template.code, template.success, template.message, null);
    }

    public AlResult(AlResult<?> template, T data) {
        this(template.code, template.success, template.message, data);
    }

    private AlResult(int code, boolean success, int message, T data) {
        this.code = code;
        this.success = success;
        this.message = message;
        this.data = data;
    }

    public int code() {
        return code;
    }

    public boolean success() {
        return success;
    }

    public int message() {
        return message;
    }

    public T data() {
        return data;
    }

    @Override
    public String toString() {
        return "AlResult{code=" + code + ", success=" + success + ", data=" + data + "}";
    }
}
