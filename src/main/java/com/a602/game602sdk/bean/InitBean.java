/*
 * All three data values are ints whose meanings are not fixed in this class. A field absent from
 * the reply reads 0, as does errno, and the private fields can be set only by reflection.
 */
package com.a602.game602sdk.bean;

/** Reply of SDK_INIT_URL: float ball, red-packet mode and float position. */
public class InitBean {
    private int errno;
    private String msg;
    private DataBean data;

    public int getErrno() {
        return errno;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int is_float;
        private int redbag;
        private int float_location;

        public int getIs_float() {
            return is_float;
        }

        public int getRedbag() {
            return redbag;
        }

        public int getFloat_location() {
            return float_location;
        }
    }
}
