// Replacement for the xUtils 2 DbException: the checked exception every DbUtils operation declares.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
