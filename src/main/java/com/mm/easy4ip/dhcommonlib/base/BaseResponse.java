package com.mm.easy4ip.dhcommonlib.base;

/** An answer: its result code (20000 is success) and, on success, its data. */
public class BaseResponse<T> {
    private final int result;
    private final T data;

    public BaseResponse(int result, T data) {
        this.result = result;
        this.data = data;
    }

    public int getResult() {
        return result;
    }

    public T getData() {
        return data;
    }
}
