/*
 * Receives an AlResult that wraps the typed data of one answer, as passed by the send methods of
 * JsonApi and ModelApi.
 */
package lu4399;

import cn.m4399.login.union.support.AlResult;

public interface Callback<T> {
    void onResult(AlResult<T> result);
}
