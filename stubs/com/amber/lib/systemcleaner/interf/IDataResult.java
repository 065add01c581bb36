// Stand-in for the maker's library (com.amber.lib): the result of reading one value.
package com.amber.lib.systemcleaner.interf;

import android.content.Context;

public interface IDataResult<T> {

    /** Reading started. */
    void a(Context context);

    /** The value read. */
    void b(Context context, T data);

    /** Reading failed with an error code and message. */
    void c(Context context, int code, String message);
}
